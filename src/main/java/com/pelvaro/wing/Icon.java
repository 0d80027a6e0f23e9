/*
 * Holds one icon image as its size, colour depth and raw bytes; the array is stored and returned
 * as given, without copying.
 */
package com.pelvaro.wing;

public class Icon {

    private int size;
    private int colorDepth;
    private byte[] rawBytes;

    public Icon(int size, int colorDepth, byte[] rawBytes) {
        this.size = size;
        this.colorDepth = colorDepth;
        this.rawBytes = rawBytes;
    }

    public int getSize() { return size; }
    public int getColorDepth() { return colorDepth; }
    public byte[] getRawBytes() { return rawBytes; }
}
