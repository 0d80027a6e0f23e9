/*
 * A parsed reconnect request; its include-active flag, which can be changed after parsing, says
 * whether active sessions are wanted besides disconnected ones.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.webpn.SessionInfo;

public interface ReconnectRequest {

    RequestContext getContext();

    AccessToken getAccessToken();

    SessionInfo[] getReconnectableSessions() throws AccessTokenException, ResourceUnavailableException;

    boolean getIncludeActiveSessions();

    void setIncludeActiveSessions(boolean includeActive);
}
