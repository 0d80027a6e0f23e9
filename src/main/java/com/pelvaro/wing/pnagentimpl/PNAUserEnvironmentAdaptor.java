/*
 * Serves as a minimal user environment adaptor in which only the session cache, a HashMap created
 * per instance, is usable. The other state accessors and commitState throw
 * UnsupportedOperationException, isCommitted always reports false, and the component methods
 * return fixed description and version values.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.Component;
import com.pelvaro.wing.UserEnvironmentAdaptor;

import java.util.HashMap;
import java.util.Map;

class PNAUserEnvironmentAdaptor implements UserEnvironmentAdaptor {

   private static final String DESCRIPTION = "Program Neighborhood Agent User Environment Adaptor";
    /**
     * Returned by reference from getSessionCache, so changes made by callers persist for this
     * adaptor's lifetime; HashMap is not synchronized.
     */
    private Map sessionCache = new HashMap(5);

    public Map getSessionCache() {
        return sessionCache;
    }

    public Map getSessionState() {
        throw new UnsupportedOperationException("PNAUserEnvironmentAdaptor cache not supported");
    }

    public Map getClientSessionState() {
        throw new UnsupportedOperationException("PNAUserEnvironmentAdaptor cache not supported");
    }

    public Map getUserState() {
        throw new UnsupportedOperationException("PNAUserEnvironmentAdaptor cache not supported");
    }

    public Map getDeviceState() {
        throw new UnsupportedOperationException("PNAUserEnvironmentAdaptor cache not supported");
    }

    public void commitState() {
        throw new UnsupportedOperationException("PNAUserEnvironmentAdaptor commitState not supported");
    }

    public boolean isCommitted() {
        return false;
    }

    public String getComponentDescription() {
        return DESCRIPTION;
    }

    public int getComponentVersionMajor() {
        return 3;
    }

    public int getComponentVersionMinor() {
        return 3;
    }

    public long getComponentRevision() {
        return 0;
    }

    public String getComponentVendor() {
        return "Citrix Systems Inc.";
    }

    /**
     * Unlike the state accessors this throws a plain RuntimeException, so a caller catching only
     * UnsupportedOperationException will not catch it.
     */
    public Component[] getChildComponents() {
        throw new RuntimeException("PNAUserEnvironmentAdaptor not implemented");
    }

    public void destroy() {
        // NOP
    }
}
