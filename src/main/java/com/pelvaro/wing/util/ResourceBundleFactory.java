/*
 * Supplies a resource bundle per locale for LocalizableString to format from.
 */
package com.pelvaro.wing.util;

import java.util.Locale;
import java.util.ResourceBundle;

public interface ResourceBundleFactory {

    ResourceBundle getBundle(Locale locale);
}
