/*
 * Names the client type a launch is for; ExampleSite passes RADE or ICA_30.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.ClientType;

public class AppLaunchParams {

    private ClientType launchClientType;

    public AppLaunchParams(ClientType launchClientType) {
        this.launchClientType = launchClientType;
    }

    public ClientType getLaunchClientType() { return launchClientType; }
}
