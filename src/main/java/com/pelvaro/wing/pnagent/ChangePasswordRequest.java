package com.pelvaro.wing.pnagent;

public interface ChangePasswordRequest {

    /**
     * Null on success, else the error id for generateChangePasswordResponse.
     */
    String changePassword();
}
