/*
 * A ResourceUseException whose constructor passes null, so it never has a cause.
 */
package com.pelvaro.wing;

public class UnsupportedResourceOperationException extends ResourceUseException {

    public UnsupportedResourceOperationException(String message, String resourceName) {
        super(message, resourceName, null);
    }
}
