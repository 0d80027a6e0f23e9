/*
 * size, bpp and format are all attributes, kept as strings.
 */
package com.pelvaro.xml.NFuseProtocol;

public class DesiredIconData
{
    public String size;
    public String bpp;
    public String format;
}
