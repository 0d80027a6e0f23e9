package com.pelvaro.wing.util;

import java.util.Base64;

public class CitrixCodec {

    /**
     * Each byte as two letters: 'A' plus the high nibble, then 'A' plus the low nibble.
     */
    public static String encodeAtoP(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append((char) ('A' + ((bytes[i] >> 4) & 0xF))).append((char) ('A' + (bytes[i] & 0xF)));
        }
        return sb.toString();
    }

    public static byte[] base64Encode(byte[] bytes) {
        return Base64.getEncoder().encode(bytes);
    }
}
