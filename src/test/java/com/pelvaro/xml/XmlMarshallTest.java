/*
 * Tests NFuseProtocolMarshaller on its own, without the service. It reads a request into the
 * generated message classes and returns null for text it cannot turn into a known message. It also
 * writes a response with escaping, default attributes and repeated elements, then reads it back.
 */
package com.pelvaro.xml;

import com.pelvaro.xml.NFuseProtocol.AppData;
import com.pelvaro.xml.NFuseProtocol.AppDataSet;
import com.pelvaro.xml.NFuseProtocol.NFuseProtocolMarshaller;
import com.pelvaro.xml.NFuseProtocol.RequestAppData;
import com.pelvaro.xml.NFuseProtocol.ResponseAppData;
import com.pelvaro.xml.NFuseProtocol.Settings;
import org.junit.Test;

import static org.junit.Assert.*;

public class XmlMarshallTest {

    @Test
    public void readsARequestAndRefusesOtherText() {
        RequestAppData request = (RequestAppData) new NFuseProtocolMarshaller().MessageDataReceived((
                "<?xml version=\"1.0\"?><!DOCTYPE NFuseProtocol SYSTEM \"NFuse.dtd\"><NFuseProtocol version=\"5.1\"><RequestAppData>"
                + "<Credentials><UserName>u</UserName><Password>p</Password><Domain>D</Domain></Credentials>"
                + "<ClientType>ica30</ClientType><ClientType>rade</ClientType><DesiredIconData size=\"32\"/></RequestAppData></NFuseProtocol>").getBytes());
        assertEquals("u", request.Credentials.UserName);
        assertEquals("p", request.Credentials.Password);
        assertEquals("D", request.Credentials.Domain);
        // Repeated ClientType elements become an array in document order, and attributes such as
        // size keep their text.
        assertEquals("rade", request.ClientType[1]);
        assertEquals("32", request.DesiredIconData[0].size);
        // No exception is expected for any of these. Text that is not XML, an unknown element, a
        // known element in the wrong place and unclosed XML all read as null.
        String[] bad = {"hello", "<NFuseProtocol><Nope/></NFuseProtocol>", "<NFuseProtocol><Credentials/></NFuseProtocol>", "<NFuseProtocol><RequestAppData>"};
        for (int i = 0; i < bad.length; i++) {
            assertNull(bad[i], new NFuseProtocolMarshaller().MessageDataReceived(bad[i].getBytes()));
        }
    }

    @Test
    public void writesAttributesTextAndRepeatedElements() {
        ResponseAppData response = new ResponseAppData();
        AppDataSet set = new AppDataSet();
        response.AppDataSet = new AppDataSet[] {set};
        set.ClientCookie = new com.pelvaro.xml.NFuseProtocol.ClientCookie[] {new com.pelvaro.xml.NFuseProtocol.ClientCookie()};
        set.ClientCookie[0].name = "a\"b";
        set.ClientCookie[0].ClientCookie = "x<&";
        set.AppData = new AppData[] {new AppData(), new AppData()};
        set.AppData[0].type = "app";
        set.AppData[0].ClientType = new String[] {"ica30", "rade"};
        set.AppData[0].Details = new com.pelvaro.xml.NFuseProtocol.Details[] {new com.pelvaro.xml.NFuseProtocol.Details()};
        set.AppData[0].Details[0].Settings = new Settings[] {new Settings()};
        set.AppData[0].Details[0].Settings[0].WinWidth = Integer.valueOf(640);
        // The two constructor arguments give the protocol version written, 5 and 1 becoming
        // version 5.1.
        String xml = new NFuseProtocolMarshaller(Integer.valueOf(5), Integer.valueOf(1)).MarshallMessageUTF8(response);
        // A quote in an attribute value and < and & in text are escaped, and each array entry
        // becomes its own element.
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><NFuseProtocol version=\"5.1\"><ResponseAppData><AppDataSet>"
                + "<ClientCookie name=\"a&quot;b\">x&lt;&amp;</ClientCookie><AppData type=\"app\"><ClientType>ica30</ClientType><ClientType>rade</ClientType>"));
        // Settings also writes its false flags and RemoteAccessEnabled, although the test set only
        // WinWidth.
        assertTrue(xml, xml.contains("<Settings appisdisabled=\"false\" appisdesktop=\"false\"><RemoteAccessEnabled>false</RemoteAccessEnabled><WinWidth>640</WinWidth></Settings>"));
        // Reading back restores the unescaped text, both AppData entries and the Integer width.
        ResponseAppData read = (ResponseAppData) new NFuseProtocolMarshaller().MessageDataReceived(xml.getBytes());
        assertEquals("x<&", read.AppDataSet[0].ClientCookie[0].ClientCookie);
        assertEquals(2, read.AppDataSet[0].AppData.length);
        assertEquals(Integer.valueOf(640), read.AppDataSet[0].AppData[0].Details[0].Settings[0].WinWidth);
    }
}
