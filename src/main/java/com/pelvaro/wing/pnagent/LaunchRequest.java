/*
 * A parsed launch request: it names the resource id, the ICA template file and the client types
 * offered. It resolves the target and launches it with the given parameters. It then turns the
 * resulting launch information into an ICA file or a RAD file, depending on which convert method
 * is called.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.RADFile;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.webpn.ResourceInfo;

import java.util.Set;

public interface LaunchRequest {

    RequestContext getContext();

    String getResourceId();

    String getICATemplateFileName();

    /**
     * The client types the client offers.
     */
    Set getClientTypes();

    ResourceInfo getTarget() throws AccessTokenException, ResourceUnavailableException, NoSuchResourceException;

    CommonAppLaunchInfo launchApp(AppLaunchParams params)
            throws AccessTokenException, ResourceUseException, NoSuchResourceException;

    ICAFile convertToICAFile(AppLaunchInfo info, ICAFile baseICAFile, ICAFile templateICAFile);

    RADFile convertToRADFile(StreamedAppLaunchInfo info);
}
