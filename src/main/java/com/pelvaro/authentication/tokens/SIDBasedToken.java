package com.pelvaro.authentication.tokens;

/**
 * A token naming a user by security identifier; user name and domain are filled in by a farm.
 */
public class SIDBasedToken extends AccessToken {

    private String sid;

    public SIDBasedToken(String sid) {
        super(null, null, null);
        this.sid = sid;
    }

    public String getSID() { return sid; }

    public void setUserIdentity(String userName, String domain) {
        super.setUserIdentity(userName, domain);
    }
}
