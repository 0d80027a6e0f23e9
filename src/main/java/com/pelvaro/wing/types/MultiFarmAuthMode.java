package com.pelvaro.wing.types;

/**
 * ALL: every farm must accept a token; ANY: one farm is enough.
 */
public class MultiFarmAuthMode {

    public static final MultiFarmAuthMode ALL = new MultiFarmAuthMode("ALL");
    public static final MultiFarmAuthMode ANY = new MultiFarmAuthMode("ANY");

    private String name;

    private MultiFarmAuthMode(String name) {
        this.name = name;
    }

    public String toString() { return name; }
}
