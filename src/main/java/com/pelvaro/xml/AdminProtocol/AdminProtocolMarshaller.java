/*
 * Wraps admin messages in an AdminProtocol element, version 4.2 by default, and parses replies
 * into classes of this package.
 */
package com.pelvaro.xml.AdminProtocol;

import com.pelvaro.xml.rt.XmlMarshall;

public class AdminProtocolMarshaller extends XmlMarshall
{
    public AdminProtocolMarshaller()
    {
        this(Integer.valueOf(4), Integer.valueOf(2));
    }

    public AdminProtocolMarshaller(Integer major, Integer minor)
    {
        super("AdminProtocol", major, minor);
    }
}
