/*
 * Tests launching resources. request builds a PNAgentResourceRequest whose password is the user
 * name plus -pw. launchICA parses it, launches for the ICA_30 client type and merges the result
 * into a file built from a base and a template. The tests then read keys back from that file.
 * Other tests cover reconnecting by host id, streamed launches that yield a RAD file, and the ways
 * a launch is refused.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.pnagent.LaunchRequest;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import org.junit.Test;

import static org.junit.Assert.*;

public class LaunchTest extends ServiceTestBase {

    private static String request(String user, String resource, String extra) {
        return "<?xml version=\"1.0\"?><PNAgentResourceRequest><Resource>" + resource + "</Resource>"
               + credentials(user, user + "-pw") + extra + "</PNAgentResourceRequest>";
    }

    private static ICAFile launchICA(PNAgentService service, String request) throws Exception {
        LaunchRequest launch = service.parseLaunchRequest(request, null);
        // The ICA_30 launch is cast to AppLaunchInfo. The RADE launch in
        // aStreamingClientGetsARadFile yields StreamedAppLaunchInfo instead.
        AppLaunchInfo info = (AppLaunchInfo) launch.launchApp(new AppLaunchParams(ClientType.ICA_30));
        // The merged file is turned to text and parsed again, so keys are read as the final file
        // holds them. The base supplies the WFClient version, and the template's Default X
        // replaces the base's value.
        return new ICAFile(launch.convertToICAFile(info, new ICAFile("[WFClient]\nVersion=2\n[Default]\nX=base"),
                                                   new ICAFile("[Default]\nX=template")).toString());
    }

    @Test
    public void launchGivesAnICAFileWithTheRequestsOptions() throws Exception {
        PNAgentService service = service();
        ICAFile ica = launchICA(service, request("alice", "Farm1:notepad", "<ClientName>ALICEPC</ClientName>"
                + "<ICA_Options><DisplaySize>1024x768</DisplaySize><Audio>medium</Audio><ColorDepth>16</ColorDepth>"
                + "<TransparentKeyPassthrough>remote</TransparentKeyPassthrough>"
                + "<SpecialFolderRedirection><Enabled>true</Enabled></SpecialFolderRedirection></ICA_Options>"
                + "<LogonMethod>smartcard_sson</LogonMethod>"));
        // Each launched app gets a section named after it and an empty entry under
        // ApplicationServers. The request's ICA_Options and logon method become keys in that
        // section.
        assertEquals("2", ica.get("WFClient", "Version"));
        assertEquals("template", ica.get("Default", "X"));
        assertEquals("", ica.get("ApplicationServers", "notepad"));
        assertEquals("farm1-srv.example.test", ica.get("notepad", "Address"));
        assertEquals("#notepad", ica.get("notepad", "InitialProgram"));
        assertEquals("ALICEPC", ica.get("notepad", "ClientName"));
        assertEquals("1024", ica.get("notepad", "DesiredHRES"));
        assertEquals("768", ica.get("notepad", "DesiredVRES"));
        assertEquals("Off", ica.get("notepad", "TWIMode"));
        assertEquals("On", ica.get("notepad", "ClientAudio"));
        assertEquals("1", ica.get("notepad", "AudioBandwidthLimit"));
        assertEquals("4", ica.get("notepad", "DesiredColor"));
        assertEquals("Remote", ica.get("notepad", "TransparentKeyPassthrough"));
        assertEquals("On", ica.get("notepad", "SFRAllowed"));
        assertEquals("On", ica.get("notepad", "UseLocalUserAndPassword"));
        assertEquals("On", ica.get("notepad", "SmartCardAllowed"));

        // A seamless display size turns TWIMode on and sets no resolution. Without the smart card
        // logon method, UseLocalUserAndPassword is Off.
        ICAFile word = launchICA(service, request("alice", "Farm2:word", "<ICA_Options><DisplaySize>seamless</DisplaySize><Audio>off</Audio></ICA_Options>"));
        assertEquals("farm2-srv.example.test", word.get("word", "Address"));
        assertEquals("On", word.get("word", "TWIMode"));
        assertEquals("Off", word.get("word", "ClientAudio"));
        assertNull(word.get("word", "DesiredHRES"));
        assertEquals("Off", word.get("word", "UseLocalUserAndPassword"));
        // Two launches of the same resource must carry different logon tickets.
        assertFalse(word.get("word", "LogonTicket").equals(launchICA(service, request("alice", "Farm2:word", "")).get("word", "LogonTicket")));
    }

    @Test
    public void launchWithAHostIdReconnectsToTheSession() throws Exception {
        // With a HostId the session is addressed at that host, in a section named desk1 rather
        // than after the session id S2.
        ICAFile ica = launchICA(service(), request("alice", "Farm1:S2", "<HostId>desk1.example.test</HostId>"));
        assertEquals("desk1.example.test", ica.get("desk1", "Address"));
    }

    @Test
    public void aStreamingClientGetsARadFile() throws Exception {
        // A bare resource name without a farm prefix is accepted, and the request's ClientType
        // element adds RADE to its client types.
        LaunchRequest launch = service().parseLaunchRequest(request("bob", "calc", "<ClientType>rade</ClientType>"), null);
        assertTrue(launch.getClientTypes().contains(ClientType.RADE));
        ICAFile rad = new ICAFile(launch.convertToRADFile((StreamedAppLaunchInfo) launch.launchApp(new AppLaunchParams(ClientType.RADE))).toString());
        assertEquals("\\\\farm1-srv.example.test\\profiles\\calc.profile", rad.get("RADE", "ProfileLocation"));
        assertEquals("Calculator", rad.get("RADE", "InitialApp"));
        assertNotNull(rad.get("RADE", "LogonTicket"));
    }

    @Test
    public void badLaunchesAreRefused() throws Exception {
        PNAgentService service = service();
        try {
            // A template file path containing .. is rejected while parsing, before any launch.
            service.parseLaunchRequest(request("alice", "notepad", "<ICA_Options><ICA_TemplateFile>../x.ica</ICA_TemplateFile></ICA_Options>"), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The next three cases pass parsing and fail only at launchApp. They are a name unknown in
        // Farm2, a document that cannot be launched, and a client type the resource is not
        // published for.
        try {
            service.parseLaunchRequest(request("alice", "Farm2:notepad", ""), null).launchApp(new AppLaunchParams(ClientType.ICA_30));
            fail();
        } catch (NoSuchResourceException expected) {
        }
        try {
            service.parseLaunchRequest(request("alice", "handbook", ""), null).launchApp(new AppLaunchParams(ClientType.ICA_30));
            fail();
        } catch (UnsupportedResourceOperationException expected) {
        }
        try {
            service.parseLaunchRequest(request("alice", "notepad", ""), null).launchApp(new AppLaunchParams(ClientType.fromString("ica20")));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // With Farm3 added and the ANY mode, parsing succeeds. Looking up the target then
            // fails with a ResourceUnavailableException whose message names the resource.
            service(MultiFarmAuthMode.ANY, new String[] {"Farm1", "Farm3"})
                    .parseLaunchRequest(request("alice", "Farm1:S2", "<HostId>desk1.example.test</HostId>"), null).getTarget();
            fail();
        } catch (ResourceUnavailableException expected) {
            assertEquals("Failure looking for resource Farm1:S2", expected.getMessage());
        }
    }
}
