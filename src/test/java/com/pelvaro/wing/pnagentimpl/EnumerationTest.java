/*
 * Tests enumeration of published resources. Requests are RequestAppData XML carrying filter
 * elements and are parsed into an EnumerationRequest. The resources are written back as response
 * XML and read by InName through appData. The tests cover which resources each user sees across
 * both farms and how the ClientType, AppName, DesiredDetails and DesiredIconData filters shape the
 * result. They also cover ordering by display name, when client name and address are kept, and
 * which requests are refused.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.pnagent.EnumerationRequest;
import com.pelvaro.wing.pnagent.InvalidProtocolException;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.xml.NFuseProtocol.AppData;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

public class EnumerationTest extends ServiceTestBase {

    /**
     * Builds a new service on every call and returns a map from InName to the AppData written for
     * each resource.
     */
    private Map enumerate(String user, String password, String filters) throws Exception {
        PNAgentService service = service();
        EnumerationRequest request = service.parseEnumerationRequest(enumeration(user, password, filters), null);
        return appData(service.generateEnumerationResponse(request.getAllResources()));
    }

    @Test
    public void enumeratesTheUsersResourcesFromBothFarms() throws Exception {
        // Ids carry the farm name as a prefix, so resources from both farms share one map. Sorting
        // the keys makes the check independent of response order.
        Map apps = enumerate("alice", "alice-pw", "<ClientType>all</ClientType><DesiredDetails>defaults</DesiredDetails><DesiredDetails>file-type</DesiredDetails>");
        assertEquals(Arrays.asList(new String[] {"Farm1:calc", "Farm1:desk1", "Farm1:handbook", "Farm1:notepad", "Farm2:word"}),
                     sorted(apps.keySet()));
        AppData notepad = (AppData) apps.get("Farm1:notepad");
        assertEquals("Notepad", notepad.FName);
        assertEquals("Accessories", notepad.Details[0].Settings[0].Folder);
        assertEquals("pixels", notepad.Details[0].Settings[0].WinType);
        assertEquals(Integer.valueOf(800), notepad.Details[0].Settings[0].WinWidth);
        assertEquals("rc5-128", notepad.Details[0].Settings[0].Encryption.Encryption);
        assertEquals(Arrays.asList(new String[] {"ica30"}), Arrays.asList(notepad.ClientType));
        assertEquals("text", notepad.Details[0].FileType[0].name);
        AppData handbook = (AppData) apps.get("Farm1:handbook");
        assertEquals("content", handbook.ClientType[0]);
        assertEquals("http://intranet.example.test/handbook.pdf", handbook.Details[0].ContentSettings[0].ContentAddress);
        // For bob, AppName filters accept both a farm-prefixed id (Farm2:paint) and a bare name
        // (word).
        assertEquals(Arrays.asList(new String[] {"Farm2:paint", "Farm2:word"}),
                     sorted(enumerate("bob", "bob-pw", "<ClientType>ica30</ClientType><DesiredDetails>icon</DesiredDetails><AppName>Farm2:paint</AppName><AppName>word</AppName>").keySet()));
    }

    @Test
    public void resourcesAreSortedByDisplayNameIgnoringCase() throws Exception {
        // Reads the resources straight from the parsed request, before any response is written. So
        // the order checked is the service's own: by display name, ignoring case.
        ResourceInfo[] all = service().parseEnumerationRequest(enumeration("alice", "alice-pw",
                "<ClientType>all</ClientType><DesiredDetails>defaults</DesiredDetails>"), null).getAllResources();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) names[i] = all[i].getDisplayName();
        assertEquals(Arrays.asList(new String[] {"Alice's Desktop", "Calculator", "Notepad", "Staff Handbook", "Word Processor"}),
                     Arrays.asList(names));
    }

    @Test
    public void clientTypesChooseApplicationsAndDocuments() throws Exception {
        // A content client sees only the document. rade together with the unrecognised type other
        // gives only calc. A single unknown type matches nothing rather than failing.
        assertEquals(Arrays.asList(new String[] {"Farm1:handbook"}),
                     sorted(enumerate("bob", "bob-pw", "<ClientType>content</ClientType><DesiredDetails>defaults</DesiredDetails>").keySet()));
        assertEquals(Arrays.asList(new String[] {"Farm1:calc"}),
                     sorted(enumerate("alice", "alice-pw", "<ClientType>rade</ClientType><ClientType>other</ClientType><DesiredDetails>defaults</DesiredDetails>").keySet()));
        assertTrue(enumerate("alice", "alice-pw", "<ClientType>unknown</ClientType><DesiredDetails>defaults</DesiredDetails>").isEmpty());
    }

    @Test
    public void desiredDetailsChooseTheAttributesKept() throws Exception {
        // DesiredDetails all does not cover permissions, rade-offline-mode or icon-info. Those
        // stay null here and appear only when named separately, as in the second request below;
        // the icon itself is still kept.
        Map all = enumerate("alice", "alice-pw", "<ClientType>all</ClientType><DesiredDetails>all</DesiredDetails><DesiredIconData/>");
        AppData desktop = (AppData) all.get("Farm1:desk1");
        assertNull(desktop.Permissions);
        assertEquals("fullscreen", desktop.Details[0].Settings[0].WinType);
        assertNull(((AppData) all.get("Farm1:calc")).RadeOfflineMode);
        assertNull(((AppData) all.get("Farm1:notepad")).Details[0].IconInfo);
        assertNotNull(((AppData) all.get("Farm1:notepad")).Details[0].Icon);

        Map chosen = enumerate("alice", "alice-pw", "<ClientType>all</ClientType><DesiredDetails>all</DesiredDetails>"
                + "<DesiredDetails>permissions</DesiredDetails><DesiredDetails>rade-offline-mode</DesiredDetails><DesiredDetails>icon-info</DesiredDetails>");
        assertEquals("machine-poweroff", ((AppData) chosen.get("Farm1:desk1")).Permissions.PermissionId[0]);
        assertEquals("enabled", ((AppData) chosen.get("Farm1:calc")).RadeOfflineMode);
        assertEquals("32", ((AppData) chosen.get("Farm1:notepad")).Details[0].IconInfo.IconType[1].size);

        // With only permissions asked for, default details such as icon, folder and file types are
        // dropped. FileType may come back null or empty, and both count as none.
        AppData bare = (AppData) enumerate("alice", "alice-pw", "<ClientType>all</ClientType><DesiredDetails>permissions</DesiredDetails>").get("Farm1:notepad");
        assertNull(bare.Details[0].Icon);
        assertNull(bare.Details[0].Settings[0].Folder);
        assertEquals(0, bare.Details[0].FileType == null ? 0 : bare.Details[0].FileType.length);
    }

    @Test
    public void desiredIconDataChoosesTheIconsKept() throws Exception {
        // Without a DesiredIconData element no IconData is sent at all. With one, its attributes
        // filter the icons: size 32 in raw format keeps one, bpp 32 in png keeps none, and an
        // empty element keeps both of notepad's icons.
        String filters = "<ClientType>ica30</ClientType><DesiredDetails>icon</DesiredDetails><AppName>notepad</AppName>";
        assertNull(((AppData) enumerate("alice", "alice-pw", filters).get("Farm1:notepad")).IconData);
        AppData some = (AppData) enumerate("alice", "alice-pw", filters + "<DesiredIconData size=\"32\" format=\"raw\"/>").get("Farm1:notepad");
        assertEquals(1, some.IconData.length);
        assertEquals(Integer.valueOf(32), some.IconData[0].bpp);
        assertEquals("AwQFBgc=", some.IconData[0].IconData);
        assertNull(((AppData) enumerate("alice", "alice-pw", filters + "<DesiredIconData bpp=\"32\" format=\"png\"/>").get("Farm1:notepad")).IconData);
        assertEquals(2, ((AppData) enumerate("alice", "alice-pw", filters + "<DesiredIconData/>").get("Farm1:notepad")).IconData.length);
    }

    @Test
    public void clientNameAndAddressAreTakenOnlyWhenValid() throws Exception {
        // A non-empty client name and a literal IP address are stored in the client device. An
        // empty name, and a host name given instead of an address, both come back null.
        EnumerationRequest request = service().parseEnumerationRequest(enumeration("bob", "bob-pw",
                "<ClientName>BOBPC</ClientName><ClientAddress>10.1.2.3</ClientAddress><ClientType>ica30</ClientType>"), null);
        assertEquals("BOBPC", request.getContext().getClientDevice().getClientName());
        assertEquals("10.1.2.3", request.getContext().getClientDevice().getSuppliedAddress().toString());
        request = service().parseEnumerationRequest(enumeration("bob", "bob-pw",
                "<ClientName></ClientName><ClientAddress>host.example.test</ClientAddress><ClientType>ica30</ClientType>"), null);
        assertNull(request.getContext().getClientDevice().getClientName());
        assertNull(request.getContext().getClientDevice().getSuppliedAddress());
    }

    @Test
    public void wrongCredentialsAndOtherMessagesAreRefused() throws Exception {
        PNAgentService service = service();
        try {
            // Bad credentials fail at parse time, and the failed validation result travels with
            // the exception.
            service.parseEnumerationRequest(enumeration("alice", "wrong", "<ClientType>ica30</ClientType>"), null);
            fail();
        } catch (AccessTokenInvalidException e) {
            assertFalse(e.getValidationResult().isSuccess());
        }
        // Text that is not XML is refused with InvalidProtocolException. So is a well-formed
        // message of another type, here a reconnect request.
        String[] bad = {"not xml", nfuse("<RequestReconnectSessionData>" + credentials("alice", "alice-pw") + "</RequestReconnectSessionData>")};
        for (int i = 0; i < bad.length; i++) {
            try {
                service.parseEnumerationRequest(bad[i], null);
                fail(bad[i]);
            } catch (InvalidProtocolException expected) {
            }
        }
    }
}
