package com.pelvaro.wing;

public class ResourceUseException extends Exception {

    private String resourceName;

    public ResourceUseException(String message, String resourceName, Throwable cause) {
        super(message, cause);
        this.resourceName = resourceName;
    }

    public String getResourceName() { return resourceName; }
}
