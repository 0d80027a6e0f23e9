/*
 * Parsed from repeated AppDataSet child elements; null when none appear.
 */
package com.pelvaro.xml.NFuseProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class ResponseAppData implements XmlMessage
{
    public AppDataSet[] AppDataSet;
}
