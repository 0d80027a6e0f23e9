/*
 * Wraps a reconnect request. The constructor resolves and optionally verifies the access token,
 * builds a RequestContextImpl carrying the client name, and derives from the request's session
 * type whether active sessions are included. getReconnectableSessions then queries the engine
 * through a PNACoreContextImpl built from the context's farms and client device, and turns each
 * found resource into a SessionInfo.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wi.util.Trace;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.xmlclient.util.AccessTokenConverter;
import com.pelvaro.wing.facadesupport.AccessPrefsImpl;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.pnagent.ReconnectRequest;
import com.pelvaro.wing.pnagent.RequestContext;
import com.pelvaro.wing.webpn.SessionInfo;
import com.pelvaro.xml.NFuseProtocol.RequestReconnectSessionData;

import java.util.Map;

class ReconnectRequestImpl implements ReconnectRequest {

   private AccessToken token;

   private RequestContext requestContext;

   /**
    * Read at query time, so calling setIncludeActiveSessions after construction but before
    * getReconnectableSessions overrides the value taken from the request.
    */
   private boolean includeActive = false;

   private Provider engine;

   private Context coreContext;

    ReconnectRequestImpl(PNAgentServiceImpl pnaImplInstance, AccessToken accessToken, RequestReconnectSessionData pnaReq,
                         Provider provider, Source[] sources, Map credentialsCache)
            throws AccessTokenInvalidException {

        if ((pnaReq == null) || (provider == null) || (sources == null)) {
            throw new IllegalArgumentException("ReconnectRequestImpl cannot take null params");
        }

        this.engine = provider;

        // A passed token takes priority; request credentials are converted only when it is null,
        // and having neither throws.
        if (accessToken != null) {
            token = accessToken;
        } else {
            // Convert credentials from XML to AccessToken
            if (pnaReq.Credentials == null) {
                throw new IllegalArgumentException("AccessToken must not be null");
            }
            token = AccessTokenConverter.credentialsToAccessToken(pnaReq.Credentials);
        }

        if (pnaImplInstance != null) {
            pnaImplInstance.verifyAccessToken(token);
        }

        // Set ClientName in current RequestContext's ClientDevice
        requestContext = new RequestContextImpl(token, sources);
        // The client name is set unconditionally, even when the request's value is null.
        String clientName = pnaReq.ClientName;
        requestContext.getClientDevice().setClientName(clientName);

        // A fresh default AccessPrefsImpl is used instead of the request context's preferences, so
        // the core context sees default preferences whatever getContext().getAccessPrefs() later
        // holds.
        AccessPrefsImpl accessPrefs = new AccessPrefsImpl();
        includeActive = Support.nfuseSessionTypeToIncludeActive(pnaReq.SessionType);

        coreContext = new PNACoreContextImpl(requestContext.getActiveFarms(),
                requestContext.getClientDevice(),
                accessPrefs);
    }

    public RequestContext getContext() {
        return requestContext;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    public SessionInfo[] getReconnectableSessions() throws AccessTokenException, ResourceUnavailableException {

        // Build query to obtain reconnectable Resources
        Query query = Support.buildReconnectableSessionsQuery(includeActive);

        Resource[] sessionResources;
        try {
            sessionResources = engine.findResources(query, coreContext).getResources();
        } catch (SourceIOException sioe) {
            // The trace flag is checked on each failure instead of once at class load.
            if (Trace.enabled("Launch")) {
                Trace.trace(this, "getReconnectableSessions - failed to find resources", sioe);
            }
            throw new ResourceUnavailableException("Failure looking for resources", null, sioe);
        }

        // The result has one entry per found resource, in the order the engine returned them, and
        // an empty resource array gives an empty result; an info object that is not a SessionInfo
        // makes the cast throw ClassCastException.
        SessionInfo sessionInfo[] = new SessionInfo[sessionResources.length];
        for (int i = 0; i < sessionResources.length; i++) {
            sessionInfo[i] = (SessionInfo) Support.makeInfoObject(sessionResources[i]);
        }

        return sessionInfo;
    }

    public boolean getIncludeActiveSessions() {
        return includeActive;
    }

    public void setIncludeActiveSessions(boolean b) {
        includeActive = b;
    }
}
