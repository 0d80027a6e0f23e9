/*
 * Builds the context for one request with a default client device and default access preferences.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.ClientDevice;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.facadesupport.AccessPrefsImpl;
import com.pelvaro.wing.pnagent.RequestContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Every farm is active with the request's token.
 */
class RequestContextImpl implements RequestContext {

    private Map activeFarms = new HashMap();
    private ClientDevice clientDevice = new ClientDevice();
    private AccessPrefs accessPrefs = new AccessPrefsImpl();

    /**
     * Each source becomes a key mapped to the same token, so every farm is asked with it; a null
     * token maps every farm to null, and no sources give an empty map.
     */
    RequestContextImpl(AccessToken token, Source[] sources) {
        for (int i = 0; i < sources.length; i++) {
            activeFarms.put(sources[i], token);
        }
    }

    public ClientDevice getClientDevice() { return clientDevice; }
    public Map getActiveFarms() { return activeFarms; }
    public AccessPrefs getAccessPrefs() { return accessPrefs; }
}
