package com.pelvaro.wing.core;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidator;
import com.pelvaro.wing.SourceIOException;

import java.util.Collection;
import java.util.Map;

/**
 * One server farm: its resources, its users and their passwords.
 */
public interface Source extends Provider, AccessTokenValidator {

    void fillInUserIdentityInfo(SIDBasedToken token) throws SourceIOException;

    /**
     * Maps each SID the farm knows to its account name.
     */
    Map getFullAccountInfo(Collection sids) throws SourceIOException;

    void changePassword(AccessToken token, String newPassword) throws SourceIOException;
}
