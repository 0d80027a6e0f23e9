/*
 * Both fields are child elements; Credentials nests UserName, Password and Domain elements.
 */
package com.pelvaro.xml.AdminProtocol;

import com.pelvaro.xml.NFuseProtocol.Credentials;
import com.pelvaro.xml.rt.XmlMessage;

public class RequestChangePassword implements XmlMessage
{
    public Credentials Credentials;
    public String NewPassword;
}
