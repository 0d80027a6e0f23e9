/*
 * An IOException subclass, so plain IOException handlers also catch it.
 */
package com.pelvaro.wing;

import java.io.IOException;

public class SourceIOException extends IOException {

    public SourceIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
