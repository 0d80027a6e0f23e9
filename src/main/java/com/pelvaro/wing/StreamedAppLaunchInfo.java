/*
 * Launch result for a streaming client. ExampleSite receives one when it launches with
 * ClientType.RADE for a client whose types lack ICA_30, and passes it to convertToRADFile; every
 * field is fixed at construction and has only a getter.
 */
package com.pelvaro.wing;

/**
 * A streamed (RADE) launch: the profile to stream and how to start it.
 */
public class StreamedAppLaunchInfo extends CommonAppLaunchInfo {

    private String profileLocation;
    private String initialApp;
    private String extraCmdLine;

    public StreamedAppLaunchInfo(String appName, String serverAddress, String logonTicket, String profileLocation,
                                 String initialApp, String extraCmdLine) {
        super(appName, serverAddress, logonTicket);
        this.profileLocation = profileLocation;
        this.initialApp = initialApp;
        this.extraCmdLine = extraCmdLine;
    }

    public String getProfileLocation() { return profileLocation; }
    public String getInitialApp() { return initialApp; }
    public String getExtraCmdLine() { return extraCmdLine; }
}
