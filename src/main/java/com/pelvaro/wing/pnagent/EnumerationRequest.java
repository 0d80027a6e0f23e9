/*
 * A parsed enumeration request carrying its context and access token; getAllResources returns the
 * resources found, failing on token or availability errors.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.webpn.ResourceInfo;

public interface EnumerationRequest {

    RequestContext getContext();

    AccessToken getAccessToken();

    ResourceInfo[] getAllResources() throws AccessTokenException, ResourceUnavailableException;
}
