/*
 * UserName, Password and Domain each marshal as a child element.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Credentials
{
    public String UserName;
    public String Password;
    public String Domain;
}
