/*
 * Wraps an address string; toString returns it unchanged.
 */
package com.pelvaro.wing.types;

public class Address {

    private String address;

    public Address(String address) {
        this.address = address;
    }

    public String toString() { return address; }
}
