/*
 * minimum is an always-written attribute; VideoType holds the element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class VideoType
{
    public boolean minimum;
    public String VideoType;
}
