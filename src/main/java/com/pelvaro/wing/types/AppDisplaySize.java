/*
 * Built only through FULL_SCREEN, percentage and pixels; unused fields stay 0, so the kind is read
 * from which field is positive.
 */
package com.pelvaro.wing.types;

/**
 * A window size: full screen, a percentage of the screen, or width and height in pixels.
 */
public class AppDisplaySize {

    public static final AppDisplaySize FULL_SCREEN = new AppDisplaySize(0, 0, 0);

    private int percentage;
    private int width;
    private int height;

    private AppDisplaySize(int percentage, int width, int height) {
        this.percentage = percentage;
        this.width = width;
        this.height = height;
    }

    public static AppDisplaySize percentage(int percentage) {
        return new AppDisplaySize(percentage, 0, 0);
    }

    public static AppDisplaySize pixels(int width, int height) {
        return new AppDisplaySize(0, width, height);
    }

    /**
     * Full screen is tested by identity, since its fields are all zero like pixels(0, 0);
     * percentage(0) counts as none of the three kinds.
     */
    public boolean isFullScreen() { return this == FULL_SCREEN; }
    public boolean isPercentage() { return percentage > 0; }
    public int getPercentage() { return percentage; }
    public boolean isPixels() { return width > 0; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
