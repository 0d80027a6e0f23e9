/*
 * Powers off one desktop named in a machine-control request. The constructor settles the access
 * token, builds the request and core contexts, and splits the machine name into desktop and farm
 * names. getTarget and getResponse then each look the desktop up again through getCoreResource,
 * which caches nothing. getResponse performs the power-off before it marshals the reply, so a
 * failure surfaces as an exception and no response text is produced.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.mpssource.MPSDesktopControl;
import com.pelvaro.wing.core.xmlclient.util.AccessTokenConverter;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.pnagent.DesktopControlRequest;
import com.pelvaro.wing.pnagent.RequestContext;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.xml.MachineControlProtocol.MachineControlProtocolMarshaller;
import com.pelvaro.xml.MachineControlProtocol.RequestPowerOffMachine;
import com.pelvaro.xml.MachineControlProtocol.ResponsePowerOffMachine;

class DesktopPowerOffRequestImpl implements DesktopControlRequest {

 	private Provider engine;
	private RequestContext requestContext;
	private Context coreContext; // used with all core framework calls
	private String desktopName;
	private String farmName;

    /**
     * data, engine and sources must be non-null, but accessToken and service may be null. When
     * service is null, the chosen token is used without verification.
     */
    DesktopPowerOffRequestImpl(PNAgentServiceImpl service, AccessToken accessToken, RequestPowerOffMachine data, Provider engine, Source[] sources) throws AccessTokenInvalidException {
        if (data == null || engine == null || sources == null) throw new IllegalArgumentException("DesktopPowerOffRequestImpl cannot take a null param");
		this.engine = engine;
		// fall back to the xml-based credentials when no access token is supplied
		AccessToken token;
        if (accessToken != null) {
			token = accessToken;
		} else {
			if (data.Credentials == null) throw new IllegalArgumentException("AccessToken must not be null");				
			token = AccessTokenConverter.credentialsToAccessToken(data.Credentials);
		}		
		// Verification runs before any context is built, so a token rejected here stops
		// construction with AccessTokenInvalidException.
		if (service != null) service.verifyAccessToken(token);
		this.requestContext = new RequestContextImpl(token, sources);
       	// The core context is built from the request context's active farms, client device and
       	// access prefs, so it must come after the request context exists.
       	this.coreContext = new PNACoreContextImpl(requestContext.getActiveFarms(), requestContext.getClientDevice(), requestContext.getAccessPrefs());		
       	
        // Support.extractAppAndFarm splits MachineName into the desktop and farm names, and every
        // later resource lookup uses both.
        Support.AppAndFarm appAndFarm = Support.extractAppAndFarm(data.MachineName);
        this.desktopName = appAndFarm.appName;
        this.farmName = appAndFarm.farmName;
	}
        
    public RequestContext getContext() { return requestContext; }
    
    public ResourceInfo getTarget() throws AccessTokenException, ResourceUnavailableException, NoSuchResourceException {
		return Support.makeInfoObject(getCoreResource());
	}

    public String getResponse() throws AccessTokenException, ResourceUseException, NoSuchResourceException {
		powerOffDesktop();
		ResponsePowerOffMachine result = new ResponsePowerOffMachine();
    	MachineControlProtocolMarshaller marshaller = new MachineControlProtocolMarshaller(new Integer(1), new Integer(0));
    	return marshaller.MarshallMessageUTF8(result);
	}

    private void powerOffDesktop() throws AccessTokenException, ResourceUseException, NoSuchResourceException {
		Resource desktop = getCoreResource();
		// The behavior is looked up by name and cast. A resource without it yields null, which is
		// reported as an unsupported operation naming the desktop.
		MPSDesktopControl control = (MPSDesktopControl)desktop.getBehavior("Citrix.MPS.DesktopControl");
		if (control == null) throw new UnsupportedResourceOperationException("Resource does not have power off behavior", desktopName);
		try {		
		    control.powerOff(coreContext);
		} catch (SourceIOException e) {
		    throw new ResourceUnavailableException(desktopName + " is not available", desktopName, e);
		}
    }

    private Resource getCoreResource() throws ResourceUnavailableException, AccessTokenException, NoSuchResourceException {
		try {
		    return Support.getCoreResource(desktopName, farmName, engine, coreContext);
		} catch (SourceIOException e) {
		    throw new ResourceUnavailableException("Failure looking for resource " + desktopName, null, e);
		}
    }
    
}
