package com.pelvaro.wing;

public class NoSuchResourceException extends Exception {

    private String resourceName;

    public NoSuchResourceException(String message, String resourceName) {
        super(message + ": " + resourceName);
        this.resourceName = resourceName;
    }

    public String getResourceName() { return resourceName; }
}
