/*
 * Holds a request's credentials as user name, domain and password; after construction only user
 * name and domain can change, through the protected setUserIdentity, which SIDBasedToken opens up
 * so an identity can be filled in later.
 */
package com.pelvaro.authentication.tokens;

/**
 * The credentials a request carries: user name, domain and password.
 */
public class AccessToken {

    private String userName;
    private String domain;
    private String password;

    public AccessToken(String userName, String domain, String password) {
        this.userName = userName;
        this.domain = domain;
        this.password = password;
    }

    public String getUserName() { return userName; }
    public String getDomain() { return domain; }
    public String getPassword() { return password; }

    /**
     * Leaves the password untouched, so a token keeps whatever password it was built with.
     */
    protected void setUserIdentity(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }
}
