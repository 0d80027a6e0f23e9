/*
 * The field named like its class holds the element's text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class ClientAddress
{
    public String ClientAddress;
}
