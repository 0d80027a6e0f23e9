/*
 * appisdisabled and appisdesktop are always-written attributes; the rest are child elements.
 * WinWidth, WinHeight, WinScale and WinColor are parsed as integers, so a non-numeric one makes
 * the whole read give null.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Settings
{
    public boolean appisdisabled;
    public boolean appisdesktop;
    public String Folder;
    public String Description;
    public boolean RemoteAccessEnabled;
    public AppOnDesktop AppOnDesktop;
    public AppInStartmenu AppInStartmenu;
    public String WinType;
    public Integer WinWidth;
    public Integer WinHeight;
    public Integer WinScale;
    public Integer WinColor;
    public String PublisherName;
    public String SSLEnabled;
    public SoundType SoundType;
    public VideoType VideoType;
    public Encryption Encryption;
    public String RadeInitialApp;
    public String RadeExtraCmdLine;
    public String RadeRunSaferLevel;
}
