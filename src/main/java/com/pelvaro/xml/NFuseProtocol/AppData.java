/*
 * type becomes an attribute; every other field is a child element, and array fields such as
 * ClientType repeat once per entry.
 */
package com.pelvaro.xml.NFuseProtocol;

public class AppData
{
    public String type;
    public String FName;
    public String InName;
    public String SeqNo;
    public String ServerType;
    public String[] ClientType;
    public DataType DataType;
    public HostId HostId;
    public String SessionId;
    public String RadeOfflineMode;
    public Permissions Permissions;
    public Details[] Details;
    public IconData[] IconData;
}
