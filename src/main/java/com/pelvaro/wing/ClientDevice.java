/*
 * Mutable holder for the requesting device's name and supplied address; both fields start null and
 * stay null until set, and each setter stores the given object as it is.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.Address;

/**
 * The client device a request comes from.
 */
public class ClientDevice {

    private String clientName;
    private Address suppliedAddress;

    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public Address getSuppliedAddress() { return suppliedAddress; }
    public void setSuppliedAddress(Address address) { this.suppliedAddress = address; }
}
