package com.pelvaro.wing.types;

/**
 * A kind of client that can launch a resource. Names this library doesn't know give custom types.
 */
public class ClientType {

    public static final ClientType ICA_30 = new ClientType("ica30", false);
    public static final ClientType RADE = new ClientType("rade", false);

    private String name;
    private boolean custom;

    private ClientType(String name, boolean custom) {
        this.name = name;
        this.custom = custom;
    }

    public static ClientType fromString(String name) {
        if (name == null) return null;
        if (ICA_30.name.equals(name)) return ICA_30;
        if (RADE.name.equals(name)) return RADE;
        return new ClientType(name, true);
    }

    public boolean isCustom() { return custom; }

    public String toString() { return name; }
}
