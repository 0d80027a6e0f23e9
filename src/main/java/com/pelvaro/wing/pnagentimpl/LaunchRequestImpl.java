/*
 * Turns one agent resource request into a launch request. The constructor validates the request
 * and resolves the access token. It then fills a RequestContextImpl and its access preferences
 * from the request's client and display options, and records either an application-and-farm target
 * or a session id to reconnect to. The later calls share that state: getTarget and launchApp each
 * resolve the target afresh through getCoreResource, using the engine and the PNACoreContextImpl
 * built at the end of the constructor, and launchApp then runs the resource's launch behavior. The
 * two convert methods hand straight to Support and use none of the instance state.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wi.util.Trace;
import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.RADFile;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.xmlclient.util.AccessTokenConverter;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.pnagent.LaunchRequest;
import com.pelvaro.wing.pnagent.RequestContext;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.util.FileNames;
import com.pelvaro.wing.util.Strings;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.xml.PNAgentProtocol.PNAgentResourceRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class LaunchRequestImpl implements LaunchRequest {

   private RequestContext requestContext;

   private Provider engine;

   private String appName;

   private String farmName;

   private String reconnectId;

   private Context coreContext;

   /**
    * Stays null unless the request's display options name a template file that passes the safety
    * check.
    */
   private String icaTemplateFileName;

   /**
    * Set by whether the request carried a HostId; it picks which Support.getCoreResource overload
    * is used and the form of getResourceId.
    */
   private boolean isReconnect;

   /**
    * Holds only known, non-custom client types taken from the request, or ICA_30 alone when the
    * request lists none.
    */
   private Set clientTypes;

   /**
    * Read once when the class loads, so switching the Launch trace on or off later does not change
    * tracing in this class.
    */
   private static final boolean LAUNCH_TRACING_ENABLED = Trace.enabled("Launch");


    /**
     * All argument checks run before any token conversion or verification, so a malformed request
     * fails without touching credentials; an empty Resource is rejected even when a HostId is
     * present.
     */
    LaunchRequestImpl(PNAgentServiceImpl pnaImplInstance, AccessToken accessToken, PNAgentResourceRequest pnaReq, Provider provider,
                      Source[] sources, Map credentialsCache)
            throws AccessTokenInvalidException {

        if ((pnaReq == null) || (provider == null) || (sources == null)) {
            throw new IllegalArgumentException("LaunchRequestImpl cannot take a null param");
        }

        if ((pnaReq.Resource == null) || (pnaReq.Resource.length() == 0)) {
            throw new IllegalArgumentException("PNAgentResourceRequest:Resource cannot be null");
        }

        this.engine = provider;

        // Extract client preferences if supplied
        clientTypes = new HashSet(5);
        // A supplied array replaces the default entirely: unknown or custom names are skipped, so
        // an empty array, or one holding only such names, leaves the set empty rather than falling
        // back to ICA_30. Repeated names collapse into one set entry.
        if (null != pnaReq.ClientType) {
            for (int i = 0; i < pnaReq.ClientType.length; i++) {
                ClientType ct = ClientType.fromString(pnaReq.ClientType[i]);
                if ((null != ct) && (! ct.isCustom())) {
                    clientTypes.add(ct);
                }
            }
        } else {
            clientTypes.add(ClientType.ICA_30);    // default if not supplied
        }

        // A token passed in wins over any credentials in the request; the XML credentials are
        // converted only when it is null, and with neither present the constructor throws.
        AccessToken token;
        if (accessToken != null) {
            token = accessToken;
        } else {
            // Convert credentials from XML to AccessToken
            if (pnaReq.Credentials == null) {
                throw new IllegalArgumentException("AccessToken must not be null");
            }
            token = AccessTokenConverter.credentialsToAccessToken(pnaReq.Credentials);
        }

        // Verification happens only when a service instance is passed; with null the token is used
        // as given.
        if (pnaImplInstance != null) {
            pnaImplInstance.verifyAccessToken(token);
        }

        // create the core request context
        requestContext = new RequestContextImpl(token,sources);

        if (null != pnaReq.ClientName) {
            String clientName = pnaReq.ClientName;
            requestContext.getClientDevice().setClientName(clientName);
        }

        // The address is kept only when Strings.isValidString accepts it against the hex-digit,
        // colon and dot character set; a value that fails is dropped without any error, and no
        // supplied address is set.
        if (pnaReq.ClientAddress != null) {
            if (Strings.isValidString(pnaReq.ClientAddress, false, false, false,
                                      "0123456789abcdefABCDEF:.")) {
                Address a = new Address(pnaReq.ClientAddress);
                requestContext.getClientDevice().setSuppliedAddress(a);
            }
        }

        AccessPrefs accessPrefs = requestContext.getAccessPrefs();

        if (pnaReq.ICA_Options != null) {
            // Transfer ICA Options to AccessPrefs
            accessPrefs.setAppDisplaySize(Support.pnaDisplaySizeToAppDisplaySize(pnaReq.ICA_Options.DisplaySize));
            // The single DisplaySize value drives two settings, the display size above and this
            // seamless flag.
            boolean seamlessFlag = Support.pnaDisplaySizeToSeamlessFlag(pnaReq.ICA_Options.DisplaySize);
            accessPrefs.setSeamless(new Boolean(seamlessFlag));
            accessPrefs.setAudioQuality(Support.pnaAudioToAudioQuality(pnaReq.ICA_Options.Audio));
            accessPrefs.setColorDepth(Support.pnaColorDepthToColorDepth(pnaReq.ICA_Options.ColorDepth));

            // Get ICA Template file name, trapping attempts to specify names with paths
            if (pnaReq.ICA_Options.ICA_TemplateFile != null) {
                // An unsafe name aborts the whole request rather than being ignored, so no request
                // object ever exists with a rejected template name.
                if (! isSafeTemplateICAFileName(pnaReq.ICA_Options.ICA_TemplateFile)) {
                    throw new IllegalArgumentException("Unsafe ICA template file name");
                } else {
                    icaTemplateFileName = pnaReq.ICA_Options.ICA_TemplateFile;
                }
            }

            KeyPassthroughOption keyPassthroughOption;
            keyPassthroughOption = Support.pnaKeyPassthroughToKeyPassthroughOption(pnaReq.ICA_Options.TransparentKeyPassthrough);
            if (LAUNCH_TRACING_ENABLED) {
                Trace.trace(this, "LaunchRequestImpl: requested keyPassthroughOption=" + keyPassthroughOption);
            }
            accessPrefs.setKeyPassthroughOption(keyPassthroughOption);

            // Redirection is set only when the element is present; otherwise the preference keeps
            // whatever value the context already had.
            if (pnaReq.ICA_Options.SpecialFolderRedirection != null) {
                accessPrefs.setSpecialFolderRedirectionEnabled(new Boolean(pnaReq.ICA_Options.SpecialFolderRedirection.Enabled));
            }
        }

        // LogonMethod is compared case-insensitively and feeds two independent flags: sson sets
        // passthrough only, smartcard_prompt sets smart card only, smartcard_sson sets both, and
        // null or any other value sets both to FALSE. Each flag is always set explicitly, never
        // left at a prior value.
        if (pnaReq.LogonMethod != null &&
            (pnaReq.LogonMethod.equalsIgnoreCase("sson") ||
             pnaReq.LogonMethod.equalsIgnoreCase("smartcard_sson"))) {
            accessPrefs.setPassthroughAuth(Boolean.TRUE);
        } else {
            accessPrefs.setPassthroughAuth(Boolean.FALSE);
        }

        if (pnaReq.LogonMethod != null &&
            (pnaReq.LogonMethod.equalsIgnoreCase("smartcard_prompt") ||
             pnaReq.LogonMethod.equalsIgnoreCase("smartcard_sson"))) {
            accessPrefs.setSmartCardAuth(Boolean.TRUE);
        } else {
            accessPrefs.setSmartCardAuth(Boolean.FALSE);
        }

        if (LAUNCH_TRACING_ENABLED) {
            Trace.trace(this, "LaunchRequestImpl: accessPrefs=" + accessPrefs);
        }

        // Built only after every preference above is set, and from the same active farms and
        // client device as the request context, so lookup and launch see the client state that
        // getContext exposes.
        coreContext = new PNACoreContextImpl(requestContext.getActiveFarms(),
                requestContext.getClientDevice(),
                accessPrefs);

        // Check whether the resource is a HostId
        if (pnaReq.HostId == null) {
            // Without a HostId, Resource names an application and farm, split by
            // Support.extractAppAndFarm. With a HostId, Resource is the session id itself, which
            // appName also holds to name the target in errors, and farmName stays null.
            isReconnect = false;

            // Extract options expected in request, check them
            Support.AppAndFarm info = Support.extractAppAndFarm(pnaReq.Resource);
            appName = info.appName;
            farmName = info.farmName;
        } else {
            isReconnect = true;
            reconnectId = pnaReq.Resource;
            appName = reconnectId;
        }
    }

    public RequestContext getContext() {
        return requestContext;
    }

    /**
     * Just a sanity check to make sure there is no embedded path
     *
     * @param fileName
     * @return boolean
     */
    private boolean isSafeTemplateICAFileName(String fileName) {
        return FileNames.isSafe(fileName, ".ica");
    }

    /**
     * For example farmName F1 and appName Mail give "Farm: F1 App: Mail", while a reconnect to
     * session id s42 gives "Session: s42".
     */
    public String getResourceId() {
        String resourceId;
        if (isReconnect) {
            resourceId = "Session: " + reconnectId;
        } else {
            resourceId = "Farm: " + farmName + " App: " + appName;
        }
        return resourceId;
    }

    public String getICATemplateFileName() {
        return icaTemplateFileName;
    }

    public Set getClientTypes() {
        return clientTypes;
    }

    /**
     * Looks the resource up again on every call, so getTarget and launchApp each do their own
     * lookup. A SourceIOException becomes a ResourceUnavailableException with no resource name and
     * the original exception as cause; other exceptions pass through.
     */
    private Resource getCoreResource()
            throws ResourceUnavailableException, AccessTokenException,
            NoSuchResourceException {
        Resource appRes = null;
        try {
            if (isReconnect) {
                appRes = Support.getCoreResource(reconnectId, engine, coreContext);
            } else {
                appRes = Support.getCoreResource(appName, farmName, engine, coreContext);
            }
        } catch (SourceIOException sioe) {
            if (LAUNCH_TRACING_ENABLED) {
                Trace.trace(this, "getCoreResource - failed to find resource", sioe);
            }
            throw new ResourceUnavailableException("Failure looking for resource " + appName, null, sioe);
        }
        return appRes;
    }

    public ResourceInfo getTarget()
            throws AccessTokenException, ResourceUnavailableException,
            NoSuchResourceException {
        Resource appRes = getCoreResource();
        return Support.makeInfoObject(appRes);
    }

    public CommonAppLaunchInfo launchApp(AppLaunchParams params)
            throws AccessTokenException, ResourceUseException, NoSuchResourceException {
        ClientType requestedClientType = params.getLaunchClientType();
  
        // Only ICA_30 and RADE pass; any other type, null included, fails with an unchecked
        // UnsupportedOperationException before the resource is looked up, so a rejected type costs
        // no source access.
        if((requestedClientType!= ClientType.ICA_30) && 
                (requestedClientType!= ClientType.RADE)) 
            throw new UnsupportedOperationException("ClientType not supported: " + requestedClientType);

        Resource appRes = getCoreResource();
        // The behavior is fetched by its string key and cast; a resource without it gives null,
        // reported as UnsupportedResourceOperationException naming appName.
        MPSLaunch appLaunch = (MPSLaunch) appRes.getBehavior("Citrix.MPS.Launch");
        if (appLaunch == null) {
            throw new UnsupportedResourceOperationException("Resource does not have launch behavior", appName);
        }
        CommonAppLaunchInfo commonAppLaunchInfo = null;
        Map icaAdditionalDetails = new HashMap(5);
        try {
            // Only SourceIOException is translated, into ResourceUnavailableException naming
            // appName in both the message and the resource field; anything else thrown by the
            // launch passes through unchanged.
            commonAppLaunchInfo = appLaunch.launch(icaAdditionalDetails, coreContext, params);
        } catch (SourceIOException sioe) {
            if (LAUNCH_TRACING_ENABLED) {
                Trace.trace(this, "launchApp - failed to launch app", sioe);
            }
            throw new ResourceUnavailableException(appName + " is not available", appName, sioe);
        }

        return commonAppLaunchInfo;

    }

    /**
     * Does not read icaTemplateFileName or any other request state; the result depends only on the
     * arguments.
     */
    public ICAFile convertToICAFile(AppLaunchInfo appLaunchInfo, ICAFile baseICAFileIn, ICAFile templateICAFileIn) {
        return Support.convertToICAFile(appLaunchInfo, baseICAFileIn, templateICAFileIn);
    }

    public RADFile convertToRADFile(StreamedAppLaunchInfo streamedAppLaunchInfo) {
        return Support.convertToRADFile(streamedAppLaunchInfo);
    }
}
