/*
 * Every field is a child element; each repeated DesiredIconData element carries its size, bpp and
 * format as attributes.
 */
package com.pelvaro.xml.NFuseProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class RequestAppData implements XmlMessage
{
    public Credentials Credentials;
    public String ClientName;
    public ClientAddress ClientAddress;
    public String[] DesiredDetails;
    public String[] ClientType;
    public DesiredIconData[] DesiredIconData;
    public String[] AppName;
}
