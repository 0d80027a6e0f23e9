package com.pelvaro.wing;

/**
 * What a farm hands back from a launch: the application's name, the server that serves it and a
 * logon ticket for this launch.
 */
public abstract class CommonAppLaunchInfo {

    private String appName;
    private String serverAddress;
    private String logonTicket;

    protected CommonAppLaunchInfo(String appName, String serverAddress, String logonTicket) {
        this.appName = appName;
        this.serverAddress = serverAddress;
        this.logonTicket = logonTicket;
    }

    public String getAppName() { return appName; }
    public String getServerAddress() { return serverAddress; }
    public String getLogonTicket() { return logonTicket; }
}
