/*
 * Marshals to nested Credentials and MachineName child elements; null fields are left out.
 */
package com.pelvaro.xml.MachineControlProtocol;

import com.pelvaro.xml.NFuseProtocol.Credentials;
import com.pelvaro.xml.rt.XmlMessage;

public class RequestPowerOffMachine implements XmlMessage
{
    public Credentials Credentials;
    public String MachineName;
}
