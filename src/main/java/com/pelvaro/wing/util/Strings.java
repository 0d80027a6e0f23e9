/*
 * Checks that text uses only the chosen character classes plus the listed extra characters.
 */
package com.pelvaro.wing.util;

public class Strings {

    /**
     * True when s is non-empty and each of its characters is allowed.
     */
    public static boolean isValidString(String s, boolean allowLetters, boolean allowDigits,
                                        boolean allowWhitespace, String otherChars) {
        if (s == null || s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Example: with letters and "-" allowed but not digits, "ab-1" fails at '1';
            // otherChars must not be null.
            if (!((allowLetters && Character.isLetter(c)) || (allowDigits && Character.isDigit(c))
                  || (allowWhitespace && Character.isWhitespace(c)) || otherChars.indexOf(c) >= 0)) {
                return false;
            }
        }
        return true;
    }
}
