/*
 * Checked exception built from a message and an underlying cause.
 */
package com.pelvaro.wing;

public class ResourceUseException extends Exception {

    public ResourceUseException(String message, String resourceName, Throwable cause) {
        super(message, cause);
    }
}
