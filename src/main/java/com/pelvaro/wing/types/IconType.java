/*
 * Holds one icon variant's size, bits per pixel and format, set once in the constructor and then
 * only read.
 */
package com.pelvaro.wing.types;

public class IconType {

    private int size;
    private int bpp;
    private String format;

    public IconType(int size, int bpp, String format) {
        this.size = size;
        this.bpp = bpp;
        this.format = format;
    }

    public int getSize() { return size; }
    public int getBpp() { return bpp; }
    public String getFormat() { return format; }
}
