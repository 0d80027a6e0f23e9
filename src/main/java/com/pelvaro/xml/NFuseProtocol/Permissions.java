/*
 * One PermissionId child element per array entry.
 */
package com.pelvaro.xml.NFuseProtocol;

public class Permissions
{
    public String[] PermissionId;
}
