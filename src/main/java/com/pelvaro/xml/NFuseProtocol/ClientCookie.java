/*
 * name and target are attributes; the ClientCookie field holds the text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class ClientCookie
{
    public String name;
    public String target;
    public String ClientCookie;
}
