package com.pelvaro.wing.facadesupport;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.AccessTokenValidationResult;
import com.pelvaro.wing.types.MultiFarmAuthMode;

/**
 * Joins the farms' checks of a token. ALL: the first failure, else success; a farm's exception
 * ends the check. ANY: the first success, else the first failure; an exception is thrown only
 * when no farm answered.
 */
public class MultiFarmAuthModeInvoker {

    private MultiFarmAuthMode mode;

    public MultiFarmAuthModeInvoker(MultiFarmAuthMode mode) {
        this.mode = mode;
    }

    public AccessTokenValidity Invoke(MultiAuthFunctor[] functors, AccessToken token) throws SourceIOException {
        AccessTokenValidity failure = null;
        SourceIOException error = null;
        for (int i = 0; i < functors.length; i++) {
            AccessTokenValidity validity;
            try {
                validity = functors[i].Invoke(token);
            } catch (SourceIOException e) {
                if (mode == MultiFarmAuthMode.ALL) throw e;
                if (error == null) error = e;
                continue;
            }
            boolean success = validity.getValidationResult().isSuccess();
            if (mode == MultiFarmAuthMode.ALL ? !success : success) return validity;
            if (failure == null) failure = validity;
        }
        if (mode == MultiFarmAuthMode.ALL) return new AccessTokenValidity(AccessTokenValidationResult.SUCCESS);
        if (failure == null && error != null) throw error;
        return failure != null ? failure : new AccessTokenValidity(AccessTokenValidationResult.INVALID_CREDENTIALS);
    }
}
