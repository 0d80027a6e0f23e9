/*
 * Adds no state; message and cause go straight to ResourceUseException.
 */
package com.pelvaro.wing;

public class ResourceUnavailableException extends ResourceUseException {

    public ResourceUnavailableException(String message, String resourceName, Throwable cause) {
        super(message, resourceName, cause);
    }
}
