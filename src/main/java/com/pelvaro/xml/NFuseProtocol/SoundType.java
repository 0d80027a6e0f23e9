/*
 * minimum is an always-written attribute; SoundType holds the element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class SoundType
{
    public boolean minimum;
    public String SoundType;
}
