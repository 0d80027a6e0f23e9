/*
 * Tests a PNAgent service across several farms: how the multi-farm mode decides authentication
 * while parsing enumeration requests, token checks by SID, and user lookup across farms. Services
 * and requests come from base-class helpers, which take the mode and farm names in order; the
 * tests expect Farm3 to be unreachable.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

public class AccessTokenTest extends ServiceTestBase {

    /**
     * An enumeration request for the carol account with its right password, plus client type and
     * desired details elements.
     */
    private static final String CAROL = enumeration("carol", "carol-pw", "<ClientType>content</ClientType><DesiredDetails>icon</DesiredDetails>");

    @Test
    public void allNeedsEveryFarmAndAnyOne() throws Exception {
        PNAgentService service = service(MultiFarmAuthMode.ANY, new String[] {"Farm1", "Farm2"});
        assertSame(MultiFarmAuthMode.ANY, service.getMultiFarmAuthMode());
        // Under ANY, the good request enumerates exactly one resource.
        assertEquals(1, service.parseEnumerationRequest(CAROL, null).getAllResources().length);
        try {
            // A wrong password must raise AccessTokenInvalidException carrying a failed validation
            // result.
            service.parseEnumerationRequest(enumeration("carol", "wrong", ""), null);
            fail();
        } catch (AccessTokenInvalidException e) {
            assertFalse(e.getValidationResult().isSuccess());
        }
        // With the mode cleared, the same good request is expected to fail validation.
        service.setMultiFarmAuthMode(null);
        try {
            service.parseEnumerationRequest(CAROL, null);
            fail();
        } catch (AccessTokenInvalidException e) {
            assertFalse(e.getValidationResult().isSuccess());
        }
        try {
            // Under ALL, an unreachable farm fails the request with a message naming that farm and
            // no validation result, unlike a rejected password.
            service(MultiFarmAuthMode.ALL, new String[] {"Farm1", "Farm3"}).parseEnumerationRequest(CAROL, null);
            fail();
        } catch (AccessTokenInvalidException e) {
            assertEquals("Farm Farm3 cannot be reached", e.getMessage());
            assertNull(e.getValidationResult());
        }
        // The default service accepts the SID ending 1101 and rejects the one ending 1103.
        service = service();
        assertTrue(service.checkAccessTokenWithAccountInfo(new SIDBasedToken("S-1-5-21-1000-1101")).getValidationResult().isSuccess());
        assertFalse(service.checkAccessTokenWithAccountInfo(new SIDBasedToken("S-1-5-21-1000-1103")).getValidationResult().isSuccess());
    }

    @Test
    public void userIdentityComesFromTheFirstFarmThatKnowsIt() throws Exception {
        PNAgentService service = service(MultiFarmAuthMode.ALL, new String[] {"Farm3", "Farm2", "Farm1"});
        Component[] farms = service.getEngine().getChildComponents();
        // Child farms are expected in the order given, so index 2 describes Farm1.
        assertEquals("Stand-in server farm Farm1", farms[2].getComponentDescription());
        SIDBasedToken carol = new SIDBasedToken("S-1-5-21-1000-1103");
        // The name and domain are expected to be filled in even though Farm3 comes first.
        service.fillInUserIdentityInfo(carol);
        assertEquals("carol", carol.getUserName());
        assertEquals("PELVARO", carol.getDomain());
        // The SID ending 1101 maps to a domain-qualified name; the one ending 1103 is expected to
        // be missing from the map.
        Map accounts = service.getFullAccountInfo(Arrays.asList(new String[] {"S-1-5-21-1000-1101", "S-1-5-21-1000-1103"}));
        assertEquals("PELVARO\\alice", accounts.get("S-1-5-21-1000-1101"));
        assertNull(accounts.get("S-1-5-21-1000-1103"));
        try {
            // An unknown SID must give a SourceIOException that is not a
            // SourceUnavailableException.
            service.fillInUserIdentityInfo(new SIDBasedToken("S-1-5-21-1000-9999"));
            fail();
        } catch (SourceUnavailableException e) {
            fail();
        } catch (SourceIOException expected) {
        }
        // With only Farm3, both lookups must report the source as unavailable.
        service = service(MultiFarmAuthMode.ALL, new String[] {"Farm3"});
        try {
            service.fillInUserIdentityInfo(carol);
            fail();
        } catch (SourceUnavailableException expected) {
        }
        try {
            service.getFullAccountInfo(Arrays.asList(new String[] {"S-1-5-21-1000-1101"}));
            fail();
        } catch (SourceUnavailableException expected) {
        }
    }
}
