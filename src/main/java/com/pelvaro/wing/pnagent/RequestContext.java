package com.pelvaro.wing.pnagent;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.ClientDevice;

import java.util.Map;

public interface RequestContext {

    ClientDevice getClientDevice();

    /**
     * Each farm to ask, mapped to the access token to use there.
     */
    Map getActiveFarms();

    AccessPrefs getAccessPrefs();
}
