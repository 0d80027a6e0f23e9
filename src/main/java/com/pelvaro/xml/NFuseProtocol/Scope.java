/*
 * traverse and type are attributes; the element has no text field.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Scope
{
    public String traverse;
    public String type;
}
