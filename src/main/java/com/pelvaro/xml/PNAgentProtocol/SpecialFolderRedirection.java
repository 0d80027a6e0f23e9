/*
 * Enabled is a child element with text, written even when false.
 */
package com.pelvaro.xml.PNAgentProtocol;

public class SpecialFolderRedirection
{
    public boolean Enabled;
}
