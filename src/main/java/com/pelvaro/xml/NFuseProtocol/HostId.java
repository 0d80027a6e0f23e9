/*
 * type is an attribute; the HostId field holds the element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class HostId
{
    public String type;
    public String HostId;
}
