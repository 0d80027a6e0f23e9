/*
 * Its message is the toString of the given LocalizableString, taken when the exception is built.
 */
package com.pelvaro.wing.config;

import com.pelvaro.wing.util.LocalizableString;

public class ConfigurationException extends Exception {

    public ConfigurationException(LocalizableString message) {
        super(message.toString());
    }
}
