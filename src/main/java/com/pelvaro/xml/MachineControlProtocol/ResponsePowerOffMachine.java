/*
 * Has no fields; a reply is recognised by its element name alone.
 */
package com.pelvaro.xml.MachineControlProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class ResponsePowerOffMachine implements XmlMessage
{
}
