/*
 * Launch result for an ICA client. ExampleSite casts the result of launchApp to this type when it
 * launches with ClientType.ICA_30, then passes it to convertToICAFile together with default.ica
 * and any template file; every field is fixed at construction.
 */
package com.pelvaro.wing;

/**
 * An ICA launch: what the ICA file must say beside the common details.
 */
public class AppLaunchInfo extends CommonAppLaunchInfo {

    private String initialProgram;
    private String clientName;
    private AccessPrefs accessPrefs;

    public AppLaunchInfo(String appName, String serverAddress, String logonTicket, String initialProgram,
                         String clientName, AccessPrefs accessPrefs) {
        super(appName, serverAddress, logonTicket);
        this.initialProgram = initialProgram;
        this.clientName = clientName;
        this.accessPrefs = accessPrefs;
    }

    public String getInitialProgram() { return initialProgram; }
    public String getClientName() { return clientName; }
    public AccessPrefs getAccessPrefs() { return accessPrefs; }
}
