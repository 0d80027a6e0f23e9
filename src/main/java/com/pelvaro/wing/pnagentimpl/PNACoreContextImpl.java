/*
 * Holds the active farms, client device and access preferences for one request and hands them to
 * the engine as its Context.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.ClientDevice;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.core.Context;

import java.util.Map;

/**
 * The context handed to the engine for one request.
 */
class PNACoreContextImpl implements Context {

    /**
     * Kept as given and not copied, so later changes to the caller's map are seen here.
     */
    private Map activeFarms;
    private ClientDevice clientDevice;
    private AccessPrefs accessPrefs;
    /**
     * Each context makes its own user environment adaptor when it is built.
     */
    private UserEnvironmentAdaptor userEnvironmentAdaptor = new PNAUserEnvironmentAdaptor();

    PNACoreContextImpl(Map activeFarms, ClientDevice clientDevice, AccessPrefs accessPrefs) {
        this.activeFarms = activeFarms;
        this.clientDevice = clientDevice;
        this.accessPrefs = accessPrefs;
    }

    public Map getActiveFarms() { return activeFarms; }
    public ClientDevice getClientDevice() { return clientDevice; }
    public AccessPrefs getAccessPrefs() { return accessPrefs; }
    public UserEnvironmentAdaptor getUserEnvironmentAdaptor() { return userEnvironmentAdaptor; }
}
