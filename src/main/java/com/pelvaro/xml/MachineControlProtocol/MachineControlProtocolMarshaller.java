/*
 * Wraps machine-control messages in a MachineControlProtocol element, version 1.0 unless given,
 * and parses replies into this package's classes.
 */
package com.pelvaro.xml.MachineControlProtocol;

import com.pelvaro.xml.rt.XmlMarshall;

public class MachineControlProtocolMarshaller extends XmlMarshall
{
    public MachineControlProtocolMarshaller()
    {
        this(Integer.valueOf(1), Integer.valueOf(0));
    }

    public MachineControlProtocolMarshaller(Integer major, Integer minor)
    {
        super("MachineControlProtocol", major, minor);
    }
}
