package com.pelvaro.wing.util;

public class FileNames {

    /**
     * A plain file name: no path and no "..", ending in the extension, ignoring case.
     */
    public static boolean isSafe(String name, String extension) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0
               && name.indexOf("..") < 0 && name.length() > extension.length()
               && name.toLowerCase().endsWith(extension.toLowerCase());
    }
}
