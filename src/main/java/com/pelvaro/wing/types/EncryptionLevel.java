/*
 * Five fixed levels with no data, told apart only by identity; the private constructor prevents
 * any others.
 */
package com.pelvaro.wing.types;

public class EncryptionLevel {

    public static final EncryptionLevel BASIC = new EncryptionLevel();
    public static final EncryptionLevel RC5_40 = new EncryptionLevel();
    public static final EncryptionLevel RC5_56 = new EncryptionLevel();
    public static final EncryptionLevel RC5_128 = new EncryptionLevel();
    public static final EncryptionLevel RC5_LOGIN = new EncryptionLevel();

    private EncryptionLevel() {
    }
}
