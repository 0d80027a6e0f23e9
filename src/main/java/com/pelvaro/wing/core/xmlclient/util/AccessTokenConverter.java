/*
 * Copies the UserName, Domain and Password fields of a protocol Credentials object into a new
 * AccessToken.
 */
package com.pelvaro.wing.core.xmlclient.util;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.xml.NFuseProtocol.Credentials;

public class AccessTokenConverter {

    public static AccessToken credentialsToAccessToken(Credentials credentials) {
        return new AccessToken(credentials.UserName, credentials.Domain, credentials.Password);
    }
}
