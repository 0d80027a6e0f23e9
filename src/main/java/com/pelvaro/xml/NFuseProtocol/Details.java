/*
 * Every field is a child element; array fields repeat once per entry.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Details
{
    public String[] Icon;
    public IconInfo IconInfo;
    public FileType[] FileType;
    public Settings[] Settings;
    public ContentSettings[] ContentSettings;
}
