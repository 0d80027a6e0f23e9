/*
 * Same shape as ResponseAppData: repeated AppDataSet child elements, null when none appear.
 */
package com.pelvaro.xml.NFuseProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class ResponseReconnectSessionData implements XmlMessage
{
    public AppDataSet[] AppDataSet;
}
