/*
 * appisdisabled is an always-written attribute; other fields are child elements, with nested
 * desktop and start-menu flags.
 */
package com.pelvaro.xml.NFuseProtocol;

public class ContentSettings
{
    public boolean appisdisabled;
    public String Folder;
    public String Description;
    public boolean RemoteAccessEnabled;
    public String ContentAddress;
    public AppOnDesktop AppOnDesktop;
    public AppInStartmenu AppInStartmenu;
}
