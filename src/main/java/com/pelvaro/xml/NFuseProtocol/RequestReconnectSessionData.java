/*
 * Three child elements: nested credentials, client name and session type.
 */
package com.pelvaro.xml.NFuseProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class RequestReconnectSessionData implements XmlMessage
{
    public Credentials Credentials;
    public String ClientName;
    public String SessionType;
}
