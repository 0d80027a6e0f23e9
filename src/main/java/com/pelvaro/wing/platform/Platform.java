/*
 * Opens a resource named relative to a class, or null if absent.
 */
package com.pelvaro.wing.platform;

import java.io.InputStream;

public class Platform {

    public static InputStream getClassResourceStream(Class clazz, String name) {
        return clazz.getResourceAsStream(name);
    }
}
