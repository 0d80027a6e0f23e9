/*
 * Only a boolean value attribute, always written and false when absent.
 */
package com.pelvaro.xml.NFuseProtocol;

public class AppOnDesktop
{
    public boolean value;
}
