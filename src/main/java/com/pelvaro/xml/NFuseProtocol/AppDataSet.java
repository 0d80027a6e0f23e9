/*
 * Groups a scope, client cookies, a licence type and repeated AppData elements.
 */
package com.pelvaro.xml.NFuseProtocol;

public class AppDataSet
{
    public Scope Scope;
    public ClientCookie[] ClientCookie;
    public String RadeLicenseType;
    public AppData[] AppData;
}
