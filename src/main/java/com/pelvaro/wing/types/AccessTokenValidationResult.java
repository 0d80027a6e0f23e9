/*
 * Two shared results, success and invalid credentials; the private constructor keeps them the only
 * instances, so callers test isSuccess or compare by identity.
 */
package com.pelvaro.wing.types;

public class AccessTokenValidationResult {

    public static final AccessTokenValidationResult SUCCESS = new AccessTokenValidationResult(true);
    public static final AccessTokenValidationResult INVALID_CREDENTIALS = new AccessTokenValidationResult(false);

    private boolean success;

    private AccessTokenValidationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() { return success; }
}
