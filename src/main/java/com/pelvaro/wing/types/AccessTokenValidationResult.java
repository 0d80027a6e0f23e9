package com.pelvaro.wing.types;

public class AccessTokenValidationResult {

    public static final AccessTokenValidationResult SUCCESS = new AccessTokenValidationResult(true, "success");
    public static final AccessTokenValidationResult INVALID_CREDENTIALS = new AccessTokenValidationResult(false, "invalid-credentials");

    private boolean success;
    private String name;

    private AccessTokenValidationResult(boolean success, String name) {
        this.success = success;
        this.name = name;
    }

    public boolean isSuccess() { return success; }

    public String toString() { return name; }
}
