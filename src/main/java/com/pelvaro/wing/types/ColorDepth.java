/*
 * Four fixed depths, each carrying the number toICA writes to an ICA file; Support maps the bit
 * strings "4", "8", "16" and "24" to them in that order.
 */
package com.pelvaro.wing.types;

public class ColorDepth {

    public static final ColorDepth COLORS_16 = new ColorDepth(1);
    public static final ColorDepth COLORS_256 = new ColorDepth(2);
    public static final ColorDepth HIGH_COLOR = new ColorDepth(4);
    public static final ColorDepth TRUE_COLOR = new ColorDepth(8);

    private int ica;

    private ColorDepth(int ica) {
        this.ica = ica;
    }

    /**
     * The ICA file's number for this depth: 1, 2, 4 or 8.
     */
    public int toICA() { return ica; }
}
