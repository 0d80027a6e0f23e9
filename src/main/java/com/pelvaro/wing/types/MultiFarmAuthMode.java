package com.pelvaro.wing.types;

/**
 * ALL: every farm must accept a token; ANY: one farm is enough.
 */
public class MultiFarmAuthMode {

    public static final MultiFarmAuthMode ALL = new MultiFarmAuthMode();
    public static final MultiFarmAuthMode ANY = new MultiFarmAuthMode();

    private MultiFarmAuthMode() {
    }
}
