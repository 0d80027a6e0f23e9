/*
 * size and bpp attributes are parsed as integers; a non-numeric one makes the whole read give
 * null.
 */
package com.pelvaro.xml.NFuseProtocol;

public class IconData
{
    public Integer size;
    public Integer bpp;
    public String format;
    public String IconData;
}
