package com.pelvaro.wing;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.types.AccessTokenValidationResult;

/**
 * A token that a validator refused; the validation result is null when no farm answered.
 */
public class AccessTokenInvalidException extends AccessTokenException {

    private AccessTokenValidationResult result;

    public AccessTokenInvalidException(String message, AccessToken token, String detail,
                                       AccessTokenValidator validator, AccessTokenValidationResult result) {
        super(message);
        this.result = result;
    }

    public AccessTokenValidationResult getValidationResult() { return result; }
}
