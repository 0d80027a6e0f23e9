package com.pelvaro.wing;

/**
 * A farm that could not be reached.
 */
public class SourceUnavailableException extends SourceIOException {

    public SourceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
