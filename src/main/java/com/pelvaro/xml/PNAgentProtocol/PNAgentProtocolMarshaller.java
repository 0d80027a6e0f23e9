/*
 * Always uses PNAgentProtocol version 1.0 and parses replies into this package's classes.
 */
package com.pelvaro.xml.PNAgentProtocol;

import com.pelvaro.xml.rt.XmlMarshall;

public class PNAgentProtocolMarshaller extends XmlMarshall
{
    public PNAgentProtocolMarshaller()
    {
        super("PNAgentProtocol", Integer.valueOf(1), Integer.valueOf(0));
    }
}
