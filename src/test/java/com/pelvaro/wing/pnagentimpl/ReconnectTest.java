/*
 * Tests listing reconnectable sessions. sessions builds a RequestReconnectSessionData with a
 * SessionType and reads the reconnect response back by InName. DesktopPowerOffTest reuses it,
 * which is why it is static and package-visible.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.pnagent.ReconnectRequest;
import com.pelvaro.xml.NFuseProtocol.AppData;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

public class ReconnectTest extends ServiceTestBase {

    static Map sessions(PNAgentService service, String user, String password, String sessionType) throws Exception {
        ReconnectRequest request = service.parseReconnectRequest(nfuse("<RequestReconnectSessionData>"
                + credentials(user, password) + "<SessionType>" + sessionType + "</SessionType></RequestReconnectSessionData>"), null);
        return appData(service.generateReconnectResponse(request.getReconnectableSessions()));
    }

    @Test
    public void listsTheUsersDisconnectedSessions() throws Exception {
        Map sessions = sessions(service(), "bob", "bob-pw", "disconnected");
        // Bob's listed sessions come from both farms. Each is reported as type session, with its
        // host given by name, a session id and a server type.
        assertEquals(Arrays.asList(new String[] {"Farm1:S4", "Farm2:T2"}), sorted(sessions.keySet()));
        AppData t2 = (AppData) sessions.get("Farm2:T2");
        assertEquals("session", t2.type);
        assertEquals("farm2-srv.example.test", t2.HostId.HostId);
        assertEquals("name", t2.HostId.type);
        assertEquals("6", t2.SessionId);
        assertEquals("win32", t2.ServerType);
    }

    @Test
    public void sessionTypeAllAddsTheActiveSessions() throws Exception {
        PNAgentService service = service();
        assertEquals(Arrays.asList(new String[] {"Farm1:S1", "Farm1:S2", "Farm1:S3", "Farm2:T1"}),
                     sorted(sessions(service, "alice", "alice-pw", "all").keySet()));
        // Without a SessionType only 2 of alice's 4 sessions are returned.
        // setIncludeActiveSessions(true) on the parsed request widens the result to all 4, the
        // same count as SessionType all.
        ReconnectRequest request = service.parseReconnectRequest(nfuse("<RequestReconnectSessionData>"
                + credentials("alice", "alice-pw") + "</RequestReconnectSessionData>"), null);
        assertEquals(2, request.getReconnectableSessions().length);
        request.setIncludeActiveSessions(true);
        assertEquals(4, request.getReconnectableSessions().length);
    }
}
