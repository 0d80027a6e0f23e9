/*
 * minimum is an always-written attribute; the Encryption field is the element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Encryption
{
    public boolean minimum;
    public String Encryption;
}
