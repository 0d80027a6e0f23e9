/*
 * Each parse method turns one kind of client XML message into a request object, throwing
 * AccessTokenException for token problems and InvalidProtocolException for a message that is not
 * the expected kind. The generate methods turn the results back into response XML. The service
 * also exposes the engine, account look-ups by SID, and the multi-farm authentication mode.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenValidator;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SessionInfo;

import java.util.Collection;
import java.util.Map;

/**
 * Reads the clients' XML requests and writes the responses. A null access token means the
 * request's own credentials are used.
 */
public interface PNAgentService extends AccessTokenValidator {

    EnumerationRequest parseEnumerationRequest(String xml, AccessToken token)
            throws AccessTokenException, InvalidProtocolException;

    ReconnectRequest parseReconnectRequest(String xml, AccessToken token)
            throws AccessTokenException, InvalidProtocolException;

    LaunchRequest parseLaunchRequest(String xml, AccessToken token)
            throws AccessTokenException, InvalidProtocolException;

    /**
     * Takes no token: the change request carries the credentials it changes.
     */
    ChangePasswordRequest parseChangePasswordRequest(String xml)
            throws AccessTokenException, InvalidProtocolException;

    DesktopControlRequest parseDesktopControlRequest(String xml, AccessToken token)
            throws AccessTokenException, InvalidProtocolException;

    Component getEngine();

    String generateEnumerationResponse(ResourceInfo[] resources);

    String generateReconnectResponse(SessionInfo[] sessions);

    /**
     * Takes the error id from ChangePasswordRequest.changePassword, which is null when the change
     * succeeded.
     */
    String generateChangePasswordResponse(String errorId);

    void setAccessTokenValidator(AccessTokenValidator validator);

    void fillInUserIdentityInfo(SIDBasedToken token) throws SourceIOException;

    Map getFullAccountInfo(Collection sids) throws SourceIOException;

    void setMultiFarmAuthMode(MultiFarmAuthMode mode);

    MultiFarmAuthMode getMultiFarmAuthMode();
}
