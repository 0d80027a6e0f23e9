/*
 * value and root are attributes; the AppInStartmenu field carries the element text.
 */
package com.pelvaro.xml.NFuseProtocol;

public class AppInStartmenu
{
    public boolean value;
    public String root;
    public String AppInStartmenu;
}
