/*
 * Holds one IconType child element per entry, null when none appear.
 */
package com.pelvaro.xml.NFuseProtocol;

public class IconInfo
{
    public IconType[] IconType;
}
