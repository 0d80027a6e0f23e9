/*
 * Tests password changes for user bob. Each change builds a RequestChangePassword and runs it
 * through the service's parse and generate steps. It then reads back the ErrorId, where null means
 * success. Later enumeration requests show which password the farms now accept. A wrong old
 * password is not reported as an ErrorId; it is thrown out of change() as
 * AccessTokenInvalidException.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.xml.AdminProtocol.AdminProtocolMarshaller;
import com.pelvaro.xml.AdminProtocol.ResponseChangePassword;
import org.junit.Test;

import static org.junit.Assert.*;

public class ChangePasswordTest extends ServiceTestBase {

    /**
     * Returns the response's ErrorId, or null when the change succeeded. A null newPassword leaves
     * the NewPassword element out entirely, while "" sends it as an empty element.
     */
    private static String change(PNAgentService service, String password, String newPassword) throws Exception {
        String request = "<?xml version=\"1.0\"?><AdminProtocol version=\"4.2\"><RequestChangePassword>" + credentials("bob", password)
                         + (newPassword == null ? "" : "<NewPassword>" + newPassword + "</NewPassword>") + "</RequestChangePassword></AdminProtocol>";
        String response = service.generateChangePasswordResponse(service.parseChangePasswordRequest(request).changePassword());
        return ((ResponseChangePassword) new AdminProtocolMarshaller().MessageDataReceived(response.getBytes())).ErrorId;
    }

    @Test
    public void theNewPasswordWorksAndTheOldOneNoLonger() throws Exception {
        PNAgentService service = service();
        assertNull(change(service, "bob-pw", "new-pw"));
        assertEquals(5, service.parseEnumerationRequest(enumeration("bob", "new-pw", "<ClientType>all</ClientType><DesiredDetails>icon</DesiredDetails>"), null)
                                .getAllResources().length);
        try {
            service.parseEnumerationRequest(enumeration("bob", "bob-pw", "<ClientType>all</ClientType>"), null);
            fail();
        } catch (AccessTokenInvalidException expected) {
        }
    }

    @Test
    public void wrongOldOrEmptyNewPasswordIsRefused() throws Exception {
        PNAgentService service = service();
        // A missing and an empty new password both give an error id and leave the password at
        // bob-pw. That is why the last change, made with bob-pw, still succeeds.
        assertNotNull(change(service, "bob-pw", null));
        assertNotNull(change(service, "bob-pw", ""));
        try {
            change(service, "wrong", "new-pw");
            fail();
        } catch (AccessTokenInvalidException expected) {
        }
        assertNull(change(service, "bob-pw", "new-pw"));
    }
}
