/*
 * Carries a single value attribute and no element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class DataType
{
    public String value;
}
