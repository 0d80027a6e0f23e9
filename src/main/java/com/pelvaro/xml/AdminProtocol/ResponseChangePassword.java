/*
 * ErrorId comes from an ErrorId child element and is null when that element is absent.
 */
package com.pelvaro.xml.AdminProtocol;

import com.pelvaro.xml.rt.XmlMessage;

public class ResponseChangePassword implements XmlMessage
{
    public String ErrorId;
}
