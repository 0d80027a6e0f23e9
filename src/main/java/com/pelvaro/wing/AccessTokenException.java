/*
 * Base checked exception for token problems; it carries only a message.
 */
package com.pelvaro.wing;

public class AccessTokenException extends Exception {

    public AccessTokenException(String message) {
        super(message);
    }
}
