/*
 * Wraps one validation result; MultiFarmAuthModeInvoker reads its isSuccess to decide whose answer
 * wins.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.AccessTokenValidationResult;

public class AccessTokenValidity {

    private AccessTokenValidationResult result;

    public AccessTokenValidity(AccessTokenValidationResult result) {
        this.result = result;
    }

    public AccessTokenValidationResult getValidationResult() { return result; }
}
