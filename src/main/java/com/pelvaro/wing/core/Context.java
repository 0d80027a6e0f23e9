package com.pelvaro.wing.core;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.ClientDevice;
import com.pelvaro.wing.UserEnvironmentAdaptor;

import java.util.Map;

/**
 * What the engine knows of the request it works for.
 */
public interface Context {

    /**
     * Each farm to ask, mapped to the access token to use there.
     */
    Map getActiveFarms();

    ClientDevice getClientDevice();

    AccessPrefs getAccessPrefs();

    UserEnvironmentAdaptor getUserEnvironmentAdaptor();
}
