/*
 * The message is the given text, a colon, then the resource name.
 */
package com.pelvaro.wing;

public class NoSuchResourceException extends Exception {

    public NoSuchResourceException(String message, String resourceName) {
        super(message + ": " + resourceName);
    }
}
