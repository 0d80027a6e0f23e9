/*
 * Wraps messages in an NFuseProtocol element, version 5.1 unless given, and parses replies into
 * classes of this package.
 */
package com.pelvaro.xml.NFuseProtocol;

import com.pelvaro.xml.rt.XmlMarshall;

public class NFuseProtocolMarshaller extends XmlMarshall
{
    public NFuseProtocolMarshaller()
    {
        this(Integer.valueOf(5), Integer.valueOf(1));
    }

    public NFuseProtocolMarshaller(Integer major, Integer minor)
    {
        super("NFuseProtocol", major, minor);
    }
}
