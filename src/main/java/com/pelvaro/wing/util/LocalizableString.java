/*
 * Formatting waits until toString, so each call looks the key up again in the bundle for the
 * current default locale and fills in the stored arguments; a later locale change therefore shows
 * on the next call.
 */
package com.pelvaro.wing.util;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A message key and its arguments, formatted for the default locale when shown.
 */
public class LocalizableString {

    private ResourceBundleFactory factory;
    private String key;
    private Object[] args;

    public LocalizableString(ResourceBundleFactory factory, String key) {
        this(factory, key, new Object[0]);
    }

    public LocalizableString(ResourceBundleFactory factory, String key, Object[] args) {
        this.factory = factory;
        this.key = key;
        this.args = args;
    }

    public String toString() {
        Object[] formatted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Nested messages are turned into text first, in that same locale; other arguments go
            // to MessageFormat unchanged.
            formatted[i] = args[i] instanceof LocalizableString ? args[i].toString() : args[i];
        }
        return MessageFormat.format(factory.getBundle(Locale.getDefault()).getString(key), formatted);
    }
}
