/*
 * Holds a name, target and value triple with no setters; equality and hashing use all three
 * fields, so equal cookies collapse in hash-based collections.
 */
package com.pelvaro.wing.types;

import com.pelvaro.wing.util.Objects;

/**
 * A value a farm asks the client to send back to a target.
 */
public class ClientCookie {

    private String name;
    private String target;
    private String value;

    public ClientCookie(String name, String target, String value) {
        this.name = name;
        this.target = target;
        this.value = value;
    }

    public String getName() { return name; }
    public String getTarget() { return target; }
    public String getValue() { return value; }

    public boolean equals(Object obj) {
        if (!(obj instanceof ClientCookie)) return false;
        ClientCookie other = (ClientCookie) obj;
        return Objects.equals(name, other.name) && Objects.equals(target, other.target)
               && Objects.equals(value, other.value);
    }

    /**
     * Combines the three string hashes with weights 31 squared, 31 and 1; a null field hashes as
     * the text "null".
     */
    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 * 31 + String.valueOf(target).hashCode() * 31
               + String.valueOf(value).hashCode();
    }
}
