/*
 * Turns client XML requests into request objects and turns resource and session data back into XML
 * replies, working against a fixed array of farm sources. Each parse method unmarshals the text
 * with one protocol marshaller, accepts exactly one message class and wraps it in a request object
 * that gets this service, the engine, the farms and the properties. The generate methods go the
 * other way: they fill protocol message objects from resource or session infos and marshal them to
 * UTF-8 XML. Token checks and account lookups are spread over the farms, either through a
 * combining invoker driven by the multi-farm auth mode or by trying farms in order until one
 * succeeds. The mode and the optional token validator are set after construction and read on every
 * later call.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wi.util.Trace;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.AccessTokenValidator;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.Icon;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.facadesupport.MultiAuthFunctor;
import com.pelvaro.wing.facadesupport.MultiFarmAuthModeInvoker;
import com.pelvaro.wing.pnagent.ChangePasswordRequest;
import com.pelvaro.wing.pnagent.DesktopControlRequest;
import com.pelvaro.wing.pnagent.EnumerationRequest;
import com.pelvaro.wing.pnagent.InvalidProtocolException;
import com.pelvaro.wing.pnagent.LaunchRequest;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.pnagent.ReconnectRequest;
import com.pelvaro.wing.types.AccessTokenValidationResult;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ClientCookie;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.EncryptionLevel;
import com.pelvaro.wing.types.FileType;
import com.pelvaro.wing.types.IconType;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.CitrixCodec;
import com.pelvaro.wing.util.Objects;
import com.pelvaro.wing.webpn.ApplicationInfo;
import com.pelvaro.wing.webpn.DesktopInfo;
import com.pelvaro.wing.webpn.DocumentInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SessionInfo;
import com.pelvaro.xml.AdminProtocol.AdminProtocolMarshaller;
import com.pelvaro.xml.AdminProtocol.RequestChangePassword;
import com.pelvaro.xml.AdminProtocol.ResponseChangePassword;
import com.pelvaro.xml.MachineControlProtocol.MachineControlProtocolMarshaller;
import com.pelvaro.xml.MachineControlProtocol.RequestPowerOffMachine;
import com.pelvaro.xml.NFuseProtocol.AppData;
import com.pelvaro.xml.NFuseProtocol.AppDataSet;
import com.pelvaro.xml.NFuseProtocol.AppInStartmenu;
import com.pelvaro.xml.NFuseProtocol.AppOnDesktop;
import com.pelvaro.xml.NFuseProtocol.ContentSettings;
import com.pelvaro.xml.NFuseProtocol.DataType;
import com.pelvaro.xml.NFuseProtocol.Details;
import com.pelvaro.xml.NFuseProtocol.Encryption;
import com.pelvaro.xml.NFuseProtocol.HostId;
import com.pelvaro.xml.NFuseProtocol.IconData;
import com.pelvaro.xml.NFuseProtocol.IconInfo;
import com.pelvaro.xml.NFuseProtocol.NFuseProtocolMarshaller;
import com.pelvaro.xml.NFuseProtocol.Permissions;
import com.pelvaro.xml.NFuseProtocol.RequestAppData;
import com.pelvaro.xml.NFuseProtocol.RequestReconnectSessionData;
import com.pelvaro.xml.NFuseProtocol.ResponseAppData;
import com.pelvaro.xml.NFuseProtocol.ResponseReconnectSessionData;
import com.pelvaro.xml.NFuseProtocol.Scope;
import com.pelvaro.xml.NFuseProtocol.Settings;
import com.pelvaro.xml.NFuseProtocol.SoundType;
import com.pelvaro.xml.NFuseProtocol.VideoType;
import com.pelvaro.xml.PNAgentProtocol.PNAgentProtocolMarshaller;
import com.pelvaro.xml.PNAgentProtocol.PNAgentResourceRequest;
import com.pelvaro.xml.rt.XmlMarshall;
import com.pelvaro.xml.rt.XmlMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the environment, engine, farms and properties for its whole life and passes them into
 * every request object it creates, so all requests from one instance work against the same farm
 * array.
 */
public class PNAgentServiceImpl
        implements PNAgentService
{
    /**
     * Package-visible with no modifier, unlike the other fields; only enumeration requests receive
     * it.
     */
    StaticEnvironmentAdaptor env = null;
    /**
     * Decides how per-farm token results are combined; starts as ALL, and setMultiFarmAuthMode
     * puts it back to ALL when given null.
     */
    private MultiFarmAuthMode multiFarmAuthMode = MultiFarmAuthMode.ALL;
    private Provider engine = null;
    /**
     * Raw Map passed unchanged to enumeration, reconnect and launch requests; it is never read
     * here.
     */
    private Map properties = null;
    /**
     * Every farm-spanning method iterates this array in index order, so the order of sources sets
     * which farm is asked first.
     */
    private Source[] farms = null;
    /**
     * Optional: stays null until setAccessTokenValidator is called, and while null
     * verifyAccessToken accepts every token.
     */
    private AccessTokenValidator tokenValidator = null;

    /**
     * Rejects a null environment, provider, property map or source array with
     * IllegalArgumentException before assigning any field. An empty source array is accepted, so
     * the farm loops below may run zero times.
     */
    public PNAgentServiceImpl(StaticEnvironmentAdaptor environment, Provider provider,
            Source sources[], Map map)
    {
        if(environment == null)
            throw new IllegalArgumentException("The environment must be non-null");
        if(provider == null)
            throw new IllegalArgumentException("Engine must be non-null");
        if(map == null)
            throw new IllegalArgumentException("properties must be non-null");
        if(sources == null)
            throw new IllegalArgumentException("famrs must be non-null");
        env = environment;
        engine = provider;
        properties = map;
        farms = sources;
    }

    /**
     * Expects a RequestAppData message in the NFuse protocol. Any other message class, as well as
     * null or unparseable XML, ends in InvalidProtocolException.
     */
    public EnumerationRequest parseEnumerationRequest(String xml, AccessToken accesstoken)
            throws AccessTokenException, InvalidProtocolException
    {
        XmlMessage xmlmessage = unmarshallNFuseProtocol(xml);
        if(xmlmessage instanceof RequestAppData)
        {
            RequestAppData requestappdata = (RequestAppData)xmlmessage;
            return new EnumerationRequestImpl(this, accesstoken, requestappdata, env, engine, farms, properties);
        } else
        {
            throw new InvalidProtocolException("parseEnumerationRequest error");
        }
    }

    /**
     * Same pattern as enumeration parsing, but accepts only RequestReconnectSessionData, and the
     * reconnect request object gets no environment.
     */
    public ReconnectRequest parseReconnectRequest(String xml, AccessToken accesstoken)
            throws AccessTokenException, InvalidProtocolException
    {
        XmlMessage xmlmessage = unmarshallNFuseProtocol(xml);
        if(xmlmessage instanceof RequestReconnectSessionData)
        {
            RequestReconnectSessionData requestreconnectsessiondata = (RequestReconnectSessionData)xmlmessage;
            return new ReconnectRequestImpl(this, accesstoken, requestreconnectsessiondata, engine, farms, properties);
        } else
        {
            throw new InvalidProtocolException("parseEnumerationRequest error");
        }
    }

    /**
     * Uses the PNAgent marshaller's no-wrapper entry point, so it expects a bare
     * PNAgentResourceRequest rather than a message wrapped in a protocol envelope.
     */
    public LaunchRequest parseLaunchRequest(String xml, AccessToken accesstoken)
            throws AccessTokenException, InvalidProtocolException
    {
        XmlMessage xmlmessage = unmarshallPnaProtocol(xml);
        if(xmlmessage instanceof PNAgentResourceRequest)
        {
            PNAgentResourceRequest pnagentresourcerequest = (PNAgentResourceRequest)xmlmessage;
            return new LaunchRequestImpl(this, accesstoken, pnagentresourcerequest, engine, farms, properties);
        } else
        {
            throw new InvalidProtocolException("parseEnumerationRequest error");
        }
    }

    /**
     * Takes no access token: the change-password request object is built from the message and the
     * farms alone.
     */
    public ChangePasswordRequest parseChangePasswordRequest(String xml)
            throws AccessTokenException, InvalidProtocolException
    {
        XmlMessage xmlmessage = unmarshallAdminProtocol(xml);
        if(xmlmessage instanceof RequestChangePassword)
        {
            RequestChangePassword requestchangepassword = (RequestChangePassword)xmlmessage;
            return new ChangePasswordRequestImpl(this, requestchangepassword, farms);
        } else
        {
            throw new InvalidProtocolException("parseChangePasswordRequest error");
        }
    }

    /**
     * Power-off is the only machine-control message accepted, and it is turned into a
     * DesktopPowerOffRequestImpl.
     */
    public DesktopControlRequest parseDesktopControlRequest(String xml, AccessToken accesstoken)
            throws AccessTokenException, InvalidProtocolException
    {
        XmlMessage xmlmessage = unmarshallMachineControlProtocol(xml);
        if(xmlmessage instanceof RequestPowerOffMachine)
        {
            RequestPowerOffMachine requestpoweroffmachine = (RequestPowerOffMachine)xmlmessage;
            return new DesktopPowerOffRequestImpl(this, accesstoken, requestpoweroffmachine, engine, farms);
        } else
        {
            throw new InvalidProtocolException("parseDesktopControlRequest: unrecognized message");
        }
    }

    /**
     * Converts the text to bytes and lets a new NFuse marshaller parse them; a null result from
     * the marshaller is treated as invalid XML.
     */
    private XmlMessage unmarshallNFuseProtocol(String xml)
            throws InvalidProtocolException
    {
        // With the "Launch" trace category on, the whole request text goes to the trace output.
        if(Trace.enabled("Launch"))
            Trace.trace(this, "unmarshallNFuseProtocol: xml=" + xml);
        byte xmlbytes[] = getXmlBytes(xml);
        // A fresh marshaller is created on every call, so no parser state is shared between
        // requests.
        XmlMessage xmlmessage = (new NFuseProtocolMarshaller()).MessageDataReceived(xmlbytes);
        if(xmlmessage == null)
        {
            throw new InvalidProtocolException("invalid xml");
        } else
        {
            return xmlmessage;
        }
    }

    /**
     * Differs from the NFuse variant only in the marshaller and its no-wrapper parse method; the
     * null check and exception are the same.
     */
    private XmlMessage unmarshallPnaProtocol(String xml)
            throws InvalidProtocolException
    {
        if(Trace.enabled("Launch"))
            Trace.trace(this, "unmarshallPnaProtocol: xml=" + xml);
        byte xmlbytes[] = getXmlBytes(xml);
        // A null return here means the bytes did not parse as a PNAgent message.
        XmlMessage xmlmessage = (new PNAgentProtocolMarshaller()).MessageDataReceivedNoProtocolWrapper(xmlbytes);
        if(xmlmessage == null)
        {
            throw new InvalidProtocolException("invalid xml");
        } else
        {
            return xmlmessage;
        }
    }

    /**
     * Parses change-password messages with the admin protocol marshaller.
     */
    private XmlMessage unmarshallAdminProtocol(String xml)
            throws InvalidProtocolException
    {
        // the message carries passwords, so only its size is traced
        if(Trace.enabled("Launch"))
            Trace.trace(this, "unmarshallAdminProtocol: xml length=" + (xml == null ? 0 : xml.length()));
        // A null xml is rejected inside getXmlBytes. That happens after the trace line, which
        // already treats null as length 0.
        byte xmlbytes[] = getXmlBytes(xml);
        XmlMessage xmlmessage = (new AdminProtocolMarshaller()).MessageDataReceived(xmlbytes);
        if(xmlmessage == null)
        {
            throw new InvalidProtocolException("invalid xml");
        } else
        {
            return xmlmessage;
        }
    }

    /**
     * Unlike the other unmarshal helpers this one writes no trace output; otherwise it follows the
     * same bytes, parse and null-check sequence.
     */
    private XmlMessage unmarshallMachineControlProtocol(String xml)
            throws InvalidProtocolException
    {
        byte xmlbytes[] = getXmlBytes(xml);
        XmlMessage xmlmessage = (new MachineControlProtocolMarshaller()).MessageDataReceived(xmlbytes);
        if(xmlmessage == null)
        {
            throw new InvalidProtocolException("invalid xml");
        } else
        {
            return xmlmessage;
        }
    }

    /**
     * Shared first step of every unmarshal helper: null input becomes InvalidProtocolException
     * instead of a NullPointerException.
     */
    private byte[] getXmlBytes(String xml)
            throws InvalidProtocolException
    {
        if(xml == null)
            throw new InvalidProtocolException("null XML message");
        try
        {
            // "UTF8" is the Java charset alias for UTF-8, so non-ASCII text reaches the marshaller
            // as UTF-8 bytes.
            return xml.getBytes("UTF8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            // Reached only if the runtime reports the UTF-8 alias as unsupported; the platform
            // default charset is used instead.
            return xml.getBytes();
        }
    }

    /**
     * Returns the provider given to the constructor, typed as Component.
     */
    public Component getEngine()
    {
        return engine;
    }


    /**
     * Splits the resources into AppDataSets keyed by identical cookie sets and licence type, then
     * converts each resource to AppData inside its set.
     */
    private ResponseAppData buildResponseAppData(ResourceInfo resourceinfos[])
    {
        ResponseAppData responseappdata = new ResponseAppData();
        // group the resources by their client cookies and RADE licence type
        Map map = new HashMap();
        // Throws IllegalArgumentException on the first resource that is neither ApplicationInfo
        // nor DocumentInfo, so one bad entry aborts the whole response.
        for(int i = 0; i < resourceinfos.length; i++)
        {
            ClientCookie clientcookies[] = null;
            ResourceInfo resourceinfo = resourceinfos[i];
            String licensetype = resourceinfo.getAttribute("Citrix.MPS.RadeLicenseType");
            // Documents get an empty cookie array, so a document shares a set with any application
            // that has no cookies and the same licence type.
            if(resourceinfo instanceof ApplicationInfo)
            {
                ApplicationInfo applicationinfo = (ApplicationInfo)resourceinfo;
                clientcookies = applicationinfo.getClientCookies();
            } else
            if(resourceinfo instanceof DocumentInfo)
                clientcookies = new ClientCookie[0];
            else
                throw new IllegalArgumentException("Resources can be only apps or docs");
            // The key compares cookies as a set, so two applications whose cookies are listed in a
            // different order, e.g. [a, b] and [b, a], land in the same group.
            AppDataSetCommonElements appdatasetcommonelements = new AppDataSetCommonElements(clientcookies, licensetype);
            // First resource for a key creates the list; later ones append, so resources inside
            // one group keep their input order.
            List list = (List)map.get(appdatasetcommonelements);
            if(list == null)
            {
                list = new ArrayList();
                list.add(resourceinfo);
                map.put(appdatasetcommonelements, list);
            } else
            {
                list.add(resourceinfo);
            }
        }

        List appdatasets = new ArrayList();
        // HashMap key order is unspecified, so the order of AppDataSets in the reply need not
        // follow the order of the input resources.
        Iterator iterator = map.keySet().iterator();
        while(iterator.hasNext())
        {
            AppDataSetCommonElements commonelements = (AppDataSetCommonElements)iterator.next();
            ClientCookie cookies[] = commonelements.getCookies();
            AppDataSet appdataset = new AppDataSet();
            // Cookie fields are copied one by one from the domain ClientCookie into the protocol's
            // own ClientCookie class of the same simple name.
            appdataset.ClientCookie = new com.pelvaro.xml.NFuseProtocol.ClientCookie[cookies.length];
            for(int j = 0; j < cookies.length; j++)
            {
                appdataset.ClientCookie[j] = new com.pelvaro.xml.NFuseProtocol.ClientCookie();
                appdataset.ClientCookie[j].name = cookies[j].getName();
                appdataset.ClientCookie[j].target = cookies[j].getTarget();
                appdataset.ClientCookie[j].ClientCookie = cookies[j].getValue();
            }

            // A null licence type is a valid key of its own and is written through unchanged.
            appdataset.RadeLicenseType = commonelements.getRadeLicenseType();
            List resources = (List)map.get(commonelements);
            // The array is sized from the group's list, and k walks it in list order, so every
            // slot is filled.
            appdataset.AppData = new AppData[resources.size()];
            Iterator resourceiterator = resources.iterator();
            int k = 0;
            while(resourceiterator.hasNext()) 
            {
                ResourceInfo resource = (ResourceInfo)resourceiterator.next();
                appdataset.AppData[k] = convertResourceInfoToAppData(resource);
                k++;
            }
            // Every set gets the same single-level PNFolder scope, whatever its contents.
            appdataset.Scope = new Scope();
            appdataset.Scope.traverse = "onelevel";
            appdataset.Scope.type = "PNFolder";
            appdatasets.add(appdataset);
        }
        // With an empty input array the map stays empty and the response carries a zero-length
        // AppDataSet array.
        responseappdata.AppDataSet = (AppDataSet[])appdatasets.toArray(new AppDataSet[0]);
        return responseappdata;
    }

    /**
     * Builds the grouped response and marshals it to a UTF-8 string in one call.
     */
    public String generateEnumerationResponse(ResourceInfo resourceinfos[])
    {
        ResponseAppData responseappdata = buildResponseAppData(resourceinfos);
        // The two Integer arguments are handed to the marshaller as they are;
        // generateReconnectResponse passes the same pair.
        XmlMarshall xmlmarshall = new NFuseProtocolMarshaller(new Integer(5), new Integer(1));
        return xmlmarshall.MarshallMessageUTF8(responseappdata);
    }

    /**
     * Maps one application or document onto an AppData with one Details entry. Icon data and the
     * power-off permission are filled for both kinds; the ApplicationInfo branch adds client
     * types, file types and window, audio, video and encryption settings, while documents get
     * ContentSettings.
     */
    private AppData convertResourceInfoToAppData(ResourceInfo resourceinfo)
    {
        AppData appdata = new AppData();
        // Any resource that is not an application or document throws here, before any field of the
        // AppData is set.
        boolean isapplication = false;
        if(resourceinfo instanceof ApplicationInfo)
        {
            isapplication = true;
        } else
        if(resourceinfo instanceof DocumentInfo)
            isapplication = false;
        else
            throw new IllegalArgumentException("Resource must be a published app or doc");
        appdata.FName = resourceinfo.getDisplayName();
        // Documents are also labelled "app"; they are told apart by the "content" client type and
        // ContentSettings set further down.
        appdata.type = "app";
        Details details = new Details();
        appdata.Details = new Details[] {
            details
        };
        // The single icon is written through the codec's encodeAtoP as a one-element Icon array;
        // with no icon, Details.Icon stays unset.
        Icon icon = resourceinfo.getIcon();
        if(icon != null)
        {
            details.Icon = new String[1];
            details.Icon[0] = CitrixCodec.encodeAtoP(icon.getRawBytes());
        }
        // Both null and an empty array skip IconInfo, so an empty list never produces an empty
        // element.
        IconType icontypes[] = resourceinfo.getMultiImageIconInfo();
        if(icontypes != null && icontypes.length > 0)
        {
            details.IconInfo = new IconInfo();
            details.IconInfo.IconType = new com.pelvaro.xml.NFuseProtocol.IconType[icontypes.length];
            for(int i = 0; i < icontypes.length; i++)
            {
                details.IconInfo.IconType[i] = new com.pelvaro.xml.NFuseProtocol.IconType();
                // Size and bpp are ints in the domain type but strings in the protocol type, so
                // they are converted with Integer.toString.
                details.IconInfo.IconType[i].size = Integer.toString(icontypes[i].getSize());
                details.IconInfo.IconType[i].bpp = Integer.toString(icontypes[i].getBpp());
                details.IconInfo.IconType[i].format = icontypes[i].getFormat();
            }

        }
        // Each multi-image icon gets its own IconData, with its raw bytes base64-encoded and the
        // format fixed to "raw".
        Icon icons[] = resourceinfo.getMultiImageIcon();
        if(icons != null && icons.length > 0)
        {
            appdata.IconData = new IconData[icons.length];
            for(int j = 0; j < icons.length; j++)
            {
                appdata.IconData[j] = new IconData();
                appdata.IconData[j].size = icons[j].getSize();
                appdata.IconData[j].bpp = icons[j].getColorDepth();
                appdata.IconData[j].format = "raw";
                appdata.IconData[j].IconData = new String(CitrixCodec.base64Encode(icons[j].getRawBytes()));
            }

        }
        // The power-off permission is added only for a DesktopInfo whose canPowerOff returns true;
        // every other resource gets no Permissions.
        if(resourceinfo instanceof DesktopInfo && ((DesktopInfo)resourceinfo).canPowerOff())
        {
            appdata.Permissions = new Permissions();
            appdata.Permissions.PermissionId = new String[] {
                "machine-poweroff"
            };
        }
        if(isapplication)
        {
            ApplicationInfo applicationinfo = (ApplicationInfo)resourceinfo;
            ClientType clienttypes[] = applicationinfo.getClientTypes();
            // Only ICA_30 and RADE pass the filter, so capacity 2 covers the usual case. Input
            // [ICA_30, X, RADE] becomes the two toString values of ICA_30 and RADE, and X is
            // dropped.
            ArrayList arraylist = new ArrayList(2);
            for(int k = 0; k < clienttypes.length; k++)
                if(clienttypes[k] == ClientType.ICA_30 || clienttypes[k] == ClientType.RADE)
                    arraylist.add(clienttypes[k].toString());

            // If no client type passes the filter the application is sent with an empty ClientType
            // array.
            appdata.ClientType = (String[])arraylist.toArray(new String[0]);
            // Named attributes that are absent are assumed to come back as null and are copied
            // through as-is.
            appdata.RadeOfflineMode = resourceinfo.getAttribute("Citrix.MPS.RadeOfflineMode");
            FileType filetypes[] = applicationinfo.getFileTypes();
            // The FileType array is sized from getFileTypes without a null check, so that method
            // must return an array, possibly empty.
            details.FileType = new com.pelvaro.xml.NFuseProtocol.FileType[filetypes.length];
            for(int l = 0; l < filetypes.length; l++)
            {
                FileType filetype = filetypes[l];
                com.pelvaro.xml.NFuseProtocol.FileType xmlfiletype = new com.pelvaro.xml.NFuseProtocol.FileType();
                details.FileType[l] = xmlfiletype;
                xmlfiletype.Description = filetype.getDescription();
                xmlfiletype.FileExtension = filetype.getSupportedExtensions();
                // Protocol booleans here are the strings "true" and "false"; isdefault is taken
                // from isFarmDefault.
                xmlfiletype.isdefault = filetype.isFarmDefault() ? "true" : "false";
                xmlfiletype.MimeType = filetype.getSupportedMIMETypes();
                xmlfiletype.name = filetype.getName();
                xmlfiletype.overwrite = filetype.isOverwrite() ? "true" : "false";
                xmlfiletype.Parameters = filetype.getParameters();
            }

            Settings settings = new Settings();
            details.Settings = new Settings[] {
                settings
            };
            appdata.SeqNo = applicationinfo.getSequenceNumber();
            appdata.ServerType = applicationinfo.getServerType();
            // InName joins source name and internal name with a colon, e.g. source "FarmA" and app
            // "Notepad" give "FarmA:Notepad".
            appdata.InName = applicationinfo.getNameOfSource() + ":" + applicationinfo.getInternalAppName();
            settings.RemoteAccessEnabled = applicationinfo.getRemoteAccessEnabled();
            // Display paths are stored with surrounding backslashes trimmed, and an empty path
            // becomes null.
            settings.Folder = trimFolder(applicationinfo.getDisplayPath());
            // The protocol stores the inverse of isEnabled, so an enabled application gets
            // appisdisabled false.
            settings.appisdisabled = !applicationinfo.isEnabled();
            settings.AppOnDesktop = new AppOnDesktop();
            settings.AppOnDesktop.value = applicationinfo.getShowOnDesktop();
            settings.AppInStartmenu = new AppInStartmenu();
            settings.AppInStartmenu.value = applicationinfo.getShowOnStartMenu();
            settings.AppInStartmenu.AppInStartmenu = applicationinfo.getStartMenuPath();
            settings.AppInStartmenu.root = applicationinfo.getStartMenuRoot();
            // The desktop flag comes from the runtime class of the application info, not from an
            // attribute.
            settings.appisdesktop = applicationinfo instanceof DesktopInfo;
            settings.Description = applicationinfo.getDescription();
            settings.RadeInitialApp = resourceinfo.getAttribute("Citrix.MPS.RadeInitialApp");
            settings.RadeExtraCmdLine = resourceinfo.getAttribute("Citrix.MPS.RadeExtraCmdLine");
            settings.RadeRunSaferLevel = resourceinfo.getAttribute("Citrix.MPS.RadeRunSaferLevel");
            // An empty description is turned into null, the same state as a missing one.
            if("".equals(settings.Description))
                settings.Description = null;
            // Exactly one window mode is chosen; the fields that mode does not use are zeroed. A
            // null display size leaves WinType and the sizes unset.
            AppDisplaySize appdisplaysize = applicationinfo.getDisplaySize();
            if(appdisplaysize != null)
            {
                // Checks run in order fullscreen, percentage, pixels; a size reporting none of
                // them throws IllegalArgumentException.
                if(appdisplaysize.isFullScreen())
                {
                    settings.WinType = "fullscreen";
                    settings.WinWidth = 0;
                    settings.WinHeight = 0;
                    settings.WinScale = 0;
                } else
                if(appdisplaysize.isPercentage())
                {
                    // For a 75 percent size, WinType is "percent", WinScale is 75 and width and
                    // height are 0.
                    settings.WinType = "percent";
                    settings.WinScale = appdisplaysize.getPercentage();
                    settings.WinWidth = 0;
                    settings.WinHeight = 0;
                } else
                if(appdisplaysize.isPixels())
                {
                    // Pixel mode copies width and height, e.g. 1024 by 768, and sets WinScale to
                    // 0.
                    settings.WinType = "pixels";
                    settings.WinWidth = appdisplaysize.getWidth();
                    settings.WinHeight = appdisplaysize.getHeight();
                    settings.WinScale = 0;
                } else
                {
                    throw new IllegalArgumentException("Invalid AppDisplaySize");
                }
            }
            // A null colour depth leaves WinColor unset; otherwise its ICA form from toICA is
            // written.
            ColorDepth colordepth = applicationinfo.getColorDepth();
            if(colordepth != null)
                settings.WinColor = colordepth.toICA();
            settings.PublisherName = resourceinfo.getAttribute("Citrix.MPS.PublisherName");
            // SSL is written as a "true" or "false" string, unlike appisdisabled and appisdesktop,
            // which are booleans.
            settings.SSLEnabled = applicationinfo.getSSLEnabled() ? "true" : "false";
            // Audio is reduced to two values: OFF gives "none" and every other quality gives
            // "basic". A null quality leaves SoundType unset.
            AudioQuality audioquality = applicationinfo.getAudioQuality();
            if(audioquality != null)
            {
                settings.SoundType = new SoundType();
                settings.SoundType.minimum = false;
                settings.SoundType.SoundType = audioquality != AudioQuality.OFF ? "basic" : "none";
            }
            // Video is always sent as "none", with minimum false, whatever the application says.
            settings.VideoType = new VideoType();
            settings.VideoType.minimum = false;
            settings.VideoType.VideoType = "none";
            // A null level leaves Encryption unset; a non-null level outside the five handled
            // values throws IllegalArgumentException.
            EncryptionLevel encryptionlevel = applicationinfo.getEncryptionLevel();
            if(encryptionlevel != null)
            {
                settings.Encryption = new Encryption();
                settings.Encryption.minimum = false;
                // BASIC maps to "basic" and the four RC5 variants map to their lowercase
                // hyphenated names, e.g. RC5_128 to "rc5-128".
                if(encryptionlevel == EncryptionLevel.BASIC)
                    settings.Encryption.Encryption = "basic";
                else
                if(encryptionlevel == EncryptionLevel.RC5_128)
                    settings.Encryption.Encryption = "rc5-128";
                else
                if(encryptionlevel == EncryptionLevel.RC5_40)
                    settings.Encryption.Encryption = "rc5-40";
                else
                if(encryptionlevel == EncryptionLevel.RC5_56)
                    settings.Encryption.Encryption = "rc5-56";
                else
                if(encryptionlevel == EncryptionLevel.RC5_LOGIN)
                    settings.Encryption.Encryption = "rc5-login";
                else
                    throw new IllegalArgumentException("Invalid encryption level");
            }
        } else
        {
            // Documents always get the single client type "content" and a ContentSettings entry in
            // place of Settings.
            appdata.ClientType = new String[] {
                "content"
            };
            DocumentInfo documentinfo = (DocumentInfo)resourceinfo;
            ContentSettings contentsettings = new ContentSettings();
            details.ContentSettings = new ContentSettings[] {
                contentsettings
            };
            appdata.SeqNo = documentinfo.getSequenceNumber();
            appdata.ServerType = documentinfo.getServerType();
            // Built like the application InName, but from the internal document name.
            appdata.InName = documentinfo.getNameOfSource() + ":" + documentinfo.getInternalDocName();
            contentsettings.RemoteAccessEnabled = documentinfo.getRemoteAccessEnabled();
            contentsettings.Folder = trimFolder(documentinfo.getDisplayPath());
            // ContentAddress carries the document URL, which only the document branch sets.
            contentsettings.ContentAddress = documentinfo.getDocumentURL();
            contentsettings.appisdisabled = !documentinfo.isEnabled();
            contentsettings.AppOnDesktop = new AppOnDesktop();
            contentsettings.AppOnDesktop.value = documentinfo.getShowOnDesktop();
            contentsettings.AppInStartmenu = new AppInStartmenu();
            contentsettings.AppInStartmenu.value = documentinfo.getShowOnStartMenu();
            contentsettings.AppInStartmenu.AppInStartmenu = documentinfo.getStartMenuPath();
            contentsettings.AppInStartmenu.root = documentinfo.getStartMenuRoot();
            contentsettings.Description = documentinfo.getDescription();
            // As for applications, an empty description becomes null.
            if("".equals(contentsettings.Description))
                contentsettings.Description = null;
        }
        return appdata;
    }

    /**
     * Removes at most one leading and one trailing backslash, then maps an empty result to null.
     * "\Office\Tools\" gives "Office\Tools", "\" gives null, and "\\A" keeps one backslash as
     * "\A".
     */
    private String trimFolder(String folder)
    {
        if(folder == null)
            return null;
        // Only a single character is stripped from each end, so doubled separators keep their
        // second backslash.
        if(folder.startsWith("\\"))
            folder = folder.substring(1);
        if(folder.endsWith("\\"))
            folder = folder.substring(0, folder.length() - 1);
        // Covers input that was empty or made only of the stripped separators.
        if("".equals(folder))
            folder = null;
        return folder;
    }

    /**
     * Marshals the reconnect reply to UTF-8 with the same marshaller arguments as the enumeration
     * reply.
     */
    public String generateReconnectResponse(SessionInfo sessioninfos[])
    {
        ResponseReconnectSessionData responsereconnectsessiondata = buildResponseReconnectSessionData(sessioninfos);
        XmlMarshall xmlmarshall = new NFuseProtocolMarshaller(new Integer(5), new Integer(1));
        return xmlmarshall.MarshallMessageUTF8(responsereconnectsessiondata);
    }

    /**
     * Writes every session into one AppDataSet, one AppData per session in input order; an empty
     * array gives a set with zero AppData entries.
     */
    private ResponseReconnectSessionData buildResponseReconnectSessionData(SessionInfo sessioninfos[])
    {
        ResponseReconnectSessionData responsereconnectsessiondata = new ResponseReconnectSessionData();
        responsereconnectsessiondata.AppDataSet = new AppDataSet[] {
            new AppDataSet()
        };
        AppDataSet appdataset = responsereconnectsessiondata.AppDataSet[0];
        // The array is sized up front and filled by index, so its order matches sessioninfos.
        appdataset.AppData = new AppData[sessioninfos.length];
        for(int i = 0; i < sessioninfos.length; i++)
        {
            SessionInfo sessioninfo = sessioninfos[i];
            appdataset.AppData[i] = new AppData();
            AppData appdata = appdataset.AppData[i];
            appdata.type = "session";
            // For sessions InName holds the session info's id rather than a source-qualified name,
            // and type and DataType are both "session".
            appdata.InName = sessioninfo.getId();
            appdata.DataType = new DataType();
            appdata.DataType.value = "session";
            // Every session is reported with client type "ica30".
            appdata.ClientType = new String[] {
                "ica30"
            };
            appdata.ServerType = sessioninfo.getServerType();
            appdata.HostId = new HostId();
            appdata.HostId.HostId = sessioninfo.getHostId();
            appdata.HostId.type = sessioninfo.getHostIdType();
            appdata.SessionId = sessioninfo.getSessionId();
        }

        return responsereconnectsessiondata;
    }

    /**
     * Wraps the error id in a change-password reply and marshals it with the admin protocol
     * marshaller, using its own pair of constructor values.
     */
    public String generateChangePasswordResponse(String errorId)
    {
        ResponseChangePassword responsechangepassword = buildResponseChangePassword(errorId);
        XmlMarshall xmlmarshall = new AdminProtocolMarshaller(new Integer(4), new Integer(2));
        return xmlmarshall.MarshallMessageUTF8(responsechangepassword);
    }

    /**
     * The error id is copied unchanged, null included.
     */
    private ResponseChangePassword buildResponseChangePassword(String errorId)
    {
        ResponseChangePassword responsechangepassword = new ResponseChangePassword();
        responsechangepassword.ErrorId = errorId;
        return responsechangepassword;
    }

    /**
     * Passing null switches token verification off again.
     */
    public void setAccessTokenValidator(AccessTokenValidator accesstokenvalidator)
    {
        tokenValidator = accesstokenvalidator;
    }

    /**
     * Returns normally when no validator is set or the validator reports success; otherwise throws
     * AccessTokenInvalidException.
     */
    public void verifyAccessToken(AccessToken accesstoken)
            throws AccessTokenInvalidException
    {
        if(tokenValidator != null)
        {
            try
            {
                AccessTokenValidity accesstokenvalidity = tokenValidator.checkAccessTokenWithExpiry(accesstoken);
                AccessTokenValidationResult accesstokenvalidationresult = accesstokenvalidity.getValidationResult();
                // A failed result is attached to the exception so the caller can inspect why
                // validation failed.
                if(!accesstokenvalidationresult.isSuccess())
                    throw new AccessTokenInvalidException("Access token verification failed", accesstoken, "", tokenValidator, accesstokenvalidationresult);
            }
            catch(SourceIOException sourceioexception)
            {
                // A source I/O failure is reported as an invalid token carrying the I/O message,
                // with no validation result attached.
                throw new AccessTokenInvalidException(sourceioexception.getMessage(), accesstoken, "", tokenValidator, null);
            }
        }
    }

    /**
     * Wraps each farm in a functor that asks that farm for the token's validity with expiry, then
     * lets the invoker merge the per-farm answers according to multiFarmAuthMode.
     */
    public AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accesstoken)
            throws SourceIOException
    {
        MultiAuthFunctor functors[] = new MultiAuthFunctor[farms.length];
        for(int i = 0; i < farms.length; i++)
        {
            Source source = farms[i];
            // source is declared inside the loop, so each anonymous functor captures its own farm
            // and not the last one.
            functors[i] = new MultiAuthFunctor(source) {

                public AccessTokenValidity Invoke(AccessToken token)
                        throws SourceIOException
                {
                    return source.checkAccessTokenWithExpiry(token);
                }

            };
        }

        // The mode is read on each call, so a later setMultiFarmAuthMode affects every following
        // check.
        MultiFarmAuthModeInvoker multifarmauthmodeinvoker = new MultiFarmAuthModeInvoker(multiFarmAuthMode);
        return multifarmauthmodeinvoker.Invoke(functors, accesstoken);
    }

    /**
     * Same fan-out as checkAccessTokenWithExpiry, but each farm is asked for account information.
     */
    public AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidbasedtoken)
            throws SourceIOException
    {
        MultiAuthFunctor functors[] = new MultiAuthFunctor[farms.length];
        for(int i = 0; i < farms.length; i++)
        {
            Source source = farms[i];
            functors[i] = new MultiAuthFunctor(source) {

                public AccessTokenValidity Invoke(AccessToken accesstoken)
                        throws SourceIOException
                {
                    // The cast holds as long as each functor receives the SIDBasedToken handed to
                    // the invoker below.
                    return source.checkAccessTokenWithAccountInfo((SIDBasedToken)accesstoken);
                }

            };
        }

        MultiFarmAuthModeInvoker multifarmauthmodeinvoker = new MultiFarmAuthModeInvoker(multiFarmAuthMode);
        return multifarmauthmodeinvoker.Invoke(functors, sidbasedtoken);
    }

    /**
     * Asks farms in array order to fill identity information into the token and stops at the first
     * one that succeeds.
     */
    public void fillInUserIdentityInfo(SIDBasedToken sidbasedtoken)
            throws SourceIOException
    {
        Source source = null;
        SourceIOException lastexception = null;
        boolean allunavailable = true;
        // A failure on any farm except the last is stored and the loop moves on to the next farm.
        for(int i = 0; i < farms.length; i++)
        {
            source = farms[i];
            try
            {
                source.fillInUserIdentityInfo(sidbasedtoken);
                // After a success the loop ends at once, so later farms are never contacted.
                break;
            }
            catch(SourceIOException ex)
            {
                lastexception = ex;
                // Stays true only while every failure so far was a SourceUnavailableException.
                allunavailable &= ex instanceof SourceUnavailableException;
                // When the last farm fails, the exception type depends on all failures: farm 1
                // unavailable and farm 2 with a plain I/O error gives SourceIOException; two
                // unavailable farms give SourceUnavailableException.
                if(i == farms.length - 1)
                {
                    if(allunavailable)
                        throw new SourceUnavailableException("No farms were contactable", lastexception);
                    else
                        throw new SourceIOException("No farms returned a valid result", lastexception);
                }
            }
        }

    }

    /**
     * Returns the account map from the first farm, in array order, whose call does not throw.
     */
    public Map getFullAccountInfo(Collection collection)
            throws SourceIOException
    {
        Map map = null;
        Source source = null;
        SourceIOException lastexception = null;
        boolean allunavailable = true;
        for(int i = 0; i < farms.length; i++)
        {
            source = farms[i];
            try
            {
                map = source.getFullAccountInfo(collection);
                // The loop breaks after the first call that does not throw, so the map comes from
                // the earliest such farm.
                break;
            }
            catch(SourceIOException ex)
            {
                lastexception = ex;
                allunavailable &= ex instanceof SourceUnavailableException;
            }
        }

        // With no farms the loop never runs, so this throws SourceUnavailableException with a null
        // cause; otherwise the last exception becomes the cause.
        if(map == null)
            if(allunavailable)
                throw new SourceUnavailableException("No farms were contactable", lastexception);
            else
                throw new SourceIOException("No farms returned a valid result", lastexception);
        else
            return map;
    }

    /**
     * null is replaced by ALL, so the field is never null.
     */
    public void setMultiFarmAuthMode(MultiFarmAuthMode multifarmauthmode)
    {
        multiFarmAuthMode = multifarmauthmode == null ? MultiFarmAuthMode.ALL : multifarmauthmode;
    }

    /**
     * Returns ALL unless a non-null mode was set.
     */
    public MultiFarmAuthMode getMultiFarmAuthMode()
    {
        return multiFarmAuthMode;
    }

    /**
     * Key used to group resources into AppDataSets: an unordered set of client cookies plus a
     * licence type that may be null.
     */
    public class AppDataSetCommonElements
    {
        /**
         * Being a set, the order of cookies is ignored and duplicate cookies count once.
         */
        private Set cookies;
        private String radeLicenseType;
        /**
         * Lazily filled cache of the hash; this is safe because neither field is changed after the
         * constructor.
         */
        private Integer hashCode;

        /**
         * Compares the cached hashes first as a cheap reject, then the licence types null-safely
         * and the cookie sets with set equality.
         */
        public boolean equals(Object obj)
        {
            if(!(obj instanceof AppDataSetCommonElements))
                return false;
            AppDataSetCommonElements appdatasetcommonelements = (AppDataSetCommonElements)obj;
            if(hashCode() != appdatasetcommonelements.hashCode())
                return false;
            return Objects.equals(radeLicenseType, appdatasetcommonelements.radeLicenseType) && cookies.equals(appdatasetcommonelements.cookies);
        }

        /**
         * XOR over the cookie hashes is order-independent, matching the set equality in equals.
         * The licence type's hash is mixed in only when it is non-null.
         */
        public int hashCode()
        {
            if(hashCode == null)
            {
                int i = 0;
                for(Iterator iterator = cookies.iterator(); iterator.hasNext();)
                {
                    ClientCookie clientcookie = (ClientCookie)iterator.next();
                    // Equal cookie sets always give the same XOR, so equal keys always get equal
                    // hashes, as HashMap requires.
                    i ^= clientcookie.hashCode();
                }

                if(radeLicenseType != null)
                    i ^= radeLicenseType.hashCode();
                // Computed once on first use and reused on later calls.
                hashCode = new Integer(i);
            }
            return hashCode.intValue();
        }

        /**
         * Returns a new array each time, in the set's iteration order, not the order given to the
         * constructor.
         */
        public ClientCookie[] getCookies()
        {
            return (ClientCookie[])cookies.toArray(new ClientCookie[0]);
        }

        public String getRadeLicenseType()
        {
            return radeLicenseType;
        }


        /**
         * A null cookie array is rejected; documents pass an empty array instead.
         */
        public AppDataSetCommonElements(ClientCookie clientcookies[], String licensetype)
        {
            if(clientcookies == null)
                throw new IllegalArgumentException("cookies param cannot be null");
            // Turning the array into a HashSet drops duplicates, so [a, a, b] and [b, a] give
            // equal keys.
            cookies = new HashSet(Arrays.asList(clientcookies));
            radeLicenseType = licensetype;
        }
    }

}
