/*
 * Every field is a child element: ClientType repeats once per entry, Credentials and ICA_Options
 * nest, and ClientAddress and HostId are plain text here.
 */
package com.pelvaro.xml.PNAgentProtocol;

import com.pelvaro.xml.NFuseProtocol.Credentials;
import com.pelvaro.xml.rt.XmlMessage;

public class PNAgentResourceRequest implements XmlMessage
{
    public String Resource;
    public String[] ClientType;
    public Credentials Credentials;
    public String ClientName;
    public String ClientAddress;
    public ICA_Options ICA_Options;
    public String LogonMethod;
    public String HostId;
}
