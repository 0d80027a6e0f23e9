/*
 * Four fixed instances with no data, told apart only by identity; the private constructor prevents
 * others.
 */
package com.pelvaro.wing.types;

public class AudioQuality {

    public static final AudioQuality OFF = new AudioQuality();
    public static final AudioQuality LOW = new AudioQuality();
    public static final AudioQuality MEDIUM = new AudioQuality();
    public static final AudioQuality HIGH = new AudioQuality();

    private AudioQuality() {
    }
}
