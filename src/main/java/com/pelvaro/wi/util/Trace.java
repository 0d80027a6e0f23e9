package com.pelvaro.wi.util;

import java.util.Arrays;
import java.util.List;

/**
 * Writes trace lines to standard error for the categories named in the system property "trace"
 * (a comma list).
 */
public class Trace {

    private static final List categories = Arrays.asList(System.getProperty("trace", "").split(","));

    public static boolean enabled(String category) {
        return categories.contains(category);
    }

    public static void trace(Object from, String message) {
        System.err.println(from.getClass().getName() + ": " + message);
    }

    public static void trace(Object from, String message, Throwable t) {
        trace(from, message);
        t.printStackTrace();
    }
}
