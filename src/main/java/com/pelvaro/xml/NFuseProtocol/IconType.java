/*
 * size, bpp and format are attributes kept as plain strings.
 */
package com.pelvaro.xml.NFuseProtocol;

public class IconType
{
    public String size;
    public String bpp;
    public String format;
}
