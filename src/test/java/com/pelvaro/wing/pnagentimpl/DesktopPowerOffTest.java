/*
 * Tests powering off a desktop through the machine-control protocol. powerOff builds a
 * RequestPowerOffMachine for alice and parses it into a DesktopControlRequest, and getResponse
 * carries out the action and yields the response XML. The tests check that response and that the
 * desktop's sessions drop out of the reconnect list. They also check which targets and credentials
 * are refused, and at which step.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.pnagent.DesktopControlRequest;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.webpn.DesktopInfo;
import com.pelvaro.xml.MachineControlProtocol.MachineControlProtocolMarshaller;
import com.pelvaro.xml.MachineControlProtocol.ResponsePowerOffMachine;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class DesktopPowerOffTest extends ServiceTestBase {

    private static DesktopControlRequest powerOff(PNAgentService service, String password, String machine) throws Exception {
        return service.parseDesktopControlRequest("<?xml version=\"1.0\"?><MachineControlProtocol version=\"1.0\"><RequestPowerOffMachine>"
                + credentials("alice", password) + "<MachineName>" + machine + "</MachineName></RequestPowerOffMachine></MachineControlProtocol>", null);
    }

    @Test
    public void poweringOffADesktopEndsItsSessions() throws Exception {
        PNAgentService service = service();
        DesktopControlRequest request = powerOff(service, "alice-pw", "Farm1:desk1");
        assertTrue(((DesktopInfo) request.getTarget()).canPowerOff());
        String response = request.getResponse();
        assertTrue(response.contains("<MachineControlProtocol version=\"1.0\">"));
        assertTrue(new MachineControlProtocolMarshaller().MessageDataReceived(response.getBytes()) instanceof ResponsePowerOffMachine);
        // After the power-off only Farm1:S1 is still listed for alice. So getResponse changed the
        // farm's session state and did not merely answer.
        assertEquals(Arrays.asList(new String[] {"Farm1:S1"}), sorted(ReconnectTest.sessions(service, "alice", "alice-pw", "").keySet()));
    }

    @Test
    public void onlyAKnownDesktopCanBePoweredOff() throws Exception {
        PNAgentService service = service();
        // The step at which each refusal happens differs. A resource that exists but cannot be
        // powered off fails only when getResponse runs, and so does one that is unknown in Farm2.
        // Bad credentials already fail while the request is parsed.
        try {
            powerOff(service, "alice-pw", "Farm1:notepad").getResponse();
            fail();
        } catch (UnsupportedResourceOperationException expected) {
        }
        try {
            powerOff(service, "alice-pw", "Farm2:desk1").getResponse();
            fail();
        } catch (NoSuchResourceException expected) {
        }
        try {
            powerOff(service, "wrong", "Farm1:desk1");
            fail();
        } catch (AccessTokenInvalidException expected) {
        }
    }
}
