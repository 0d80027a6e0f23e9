package com.pelvaro.wing.pnagent;

/**
 * A request that is not the message its parse method reads.
 */
public class InvalidProtocolException extends Exception {

    public InvalidProtocolException(String message) {
        super(message);
    }
}
