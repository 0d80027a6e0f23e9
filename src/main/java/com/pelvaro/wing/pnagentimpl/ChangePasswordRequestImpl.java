package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.xmlclient.util.AccessTokenConverter;
import com.pelvaro.wing.pnagent.ChangePasswordRequest;
import com.pelvaro.xml.AdminProtocol.RequestChangePassword;

/**
 * Changes the user's password on each farm that accepts the old credentials.
 */
class ChangePasswordRequestImpl implements ChangePasswordRequest {

    static final String ERROR_ID = "change-password-failed";

    private AccessToken token;
    private String newPassword;
    private Source[] sources;

    /**
     * With a null service the old credentials are not verified before the change.
     */
    ChangePasswordRequestImpl(PNAgentServiceImpl service, RequestChangePassword data, Source[] sources)
            throws AccessTokenInvalidException {
        if (data == null || sources == null) throw new IllegalArgumentException("ChangePasswordRequestImpl cannot take a null param");
        if (data.Credentials == null) throw new IllegalArgumentException("AccessToken must not be null");
        token = AccessTokenConverter.credentialsToAccessToken(data.Credentials);
        if (service != null) service.verifyAccessToken(token);
        newPassword = data.NewPassword;
        this.sources = sources;
    }

    /**
     * Null when every farm that accepts the old credentials made the change and at least one did.
     */
    public String changePassword() {
        boolean changed = false;
        try {
            for (int i = 0; i < sources.length; i++) {
                if (sources[i].checkAccessTokenWithExpiry(token).getValidationResult().isSuccess()) {
                    sources[i].changePassword(token, newPassword);
                    changed = true;
                }
            }
        } catch (SourceIOException e) {
            return ERROR_ID;
        }
        return changed ? null : ERROR_ID;
    }
}
