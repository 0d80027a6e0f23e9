/*
 * Two checks of an access token, each giving an AccessTokenValidity or throwing SourceIOException
 * when the farm can't answer.
 */
package com.pelvaro.wing;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;

public interface AccessTokenValidator {

    AccessTokenValidity checkAccessTokenWithExpiry(AccessToken token) throws SourceIOException;

    AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken token) throws SourceIOException;
}
