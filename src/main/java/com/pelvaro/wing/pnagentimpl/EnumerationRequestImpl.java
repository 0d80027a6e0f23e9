/*
 * Answers an application enumeration request: the constructor turns the request data into
 * filtering state, and getAllResources applies it. getAllResources queries the engine for every
 * visible resource and drops those failing the app-name or client-type filter. It strips
 * unrequested attributes and icons from each remaining resource in place, then collects the info
 * objects in a SortedResourceInfoNode. The filter fields are written only in the constructor and
 * read by the private filter methods, which run in a fixed order for each resource.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wi.util.Trace;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenInvalidException;
import com.pelvaro.wing.Icon;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.xmlclient.util.AccessTokenConverter;
import com.pelvaro.wing.facadesupport.AccessPrefsImpl;
import com.pelvaro.wing.facadesupport.SortedResourceInfoNode;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.pnagent.EnumerationRequest;
import com.pelvaro.wing.pnagent.RequestContext;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.util.Strings;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.xml.NFuseProtocol.DesiredIconData;
import com.pelvaro.xml.NFuseProtocol.RequestAppData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class EnumerationRequestImpl implements EnumerationRequest {

	private AccessToken token;
	private Provider engine;
	private RequestContext requestContext;
	private Context coreContext; // used with all core framework calls

	//OUTPUT FILTERING PARAMETERS
	private String[] desiredDetails;
	/**
	 * Holds the client types whose applications and desktops pass filterOnClientTypes, matched
	 * with contains, so repeated entries are harmless.
	 */
	private List clientTypes = new ArrayList(5);
	/**
	 * Set by a "content" or "all" client type, and it alone decides whether document resources
	 * pass.
	 */
	private boolean wantContent = false;
	/**
	 * Never null after construction; an empty array makes filterIconData keep no icons at all.
	 */
	private DesiredIconData[] desiredIconDataArray;
	/**
	 * Each entry is either an id or "farm:id"; null entries are skipped.
	 */
	private String[] appsToRetrieve;

    /**
     * data, adaptor, engine and sources must be non-null. accessToken falls back to
     * data.Credentials, and service, when given, verifies the chosen token before any context is
     * built.
     */
    EnumerationRequestImpl(PNAgentServiceImpl service, AccessToken accessToken, RequestAppData data, StaticEnvironmentAdaptor adaptor, Provider engine, Source[] sources, Map endpoints) throws AccessTokenInvalidException {
    	this.engine = engine;
    	if (data == null || adaptor == null || engine == null || sources == null) throw new IllegalArgumentException("EnumerationRequestImpl cannot take a null parameter");
        // fall back to the xml-based credentials when no access token is supplied
        if (accessToken != null) {
			this.token = accessToken;
		} else {
			if (data.Credentials == null) throw new IllegalArgumentException("AccessToken must not be null");				
			this.token = AccessTokenConverter.credentialsToAccessToken(data.Credentials);
		}
        if (service != null) service.verifyAccessToken(token);
    	this.requestContext = new RequestContextImpl(token, sources);

    	// user specified client name replaces the calculated one.
    	String clientName = data.ClientName;
    	// A null or empty client name keeps the name the request context computed.
    	if (clientName != null && !clientName.equals("")) {
    		requestContext.getClientDevice().setClientName(clientName);
    	}

    	// a valid user specified client address overrides the calculated one.
		if (data.ClientAddress != null && Strings.isValidString(data.ClientAddress.ClientAddress, false, false, false, "0123456789abcdefABCDEF:.")) {
			// The supplied address replaces the computed one only when its text passed the
			// character check above, which allows only hex digits, ':' and '.'.
			Address clientAddress = Support.nfuseClientAddressToAddress(data.ClientAddress);
    		requestContext.getClientDevice().setSuppliedAddress(clientAddress);
    	}
    	
		AccessPrefsImpl accessPrefs = new AccessPrefsImpl();		
        // The core context gets a freshly built AccessPrefsImpl rather than the request context's
        // own prefs.
        this.coreContext = new PNACoreContextImpl(requestContext.getActiveFarms(), requestContext.getClientDevice(), accessPrefs);
    	// what to return
    	this.desiredDetails = data.DesiredDetails;
    	
    	// client types for which we want content
    	for (int i = 0; i < data.ClientType.length; i++) {
    		// "content" only enables documents, and "all" also adds ICA_30 and RADE; both literals
    		// match case-sensitively. Any other string goes through ClientType.fromString and is
    		// ignored when the result is null or custom.
    		if ("content".equals(data.ClientType[i])) { 
    			wantContent = true;
    		} else if ("all".equals(data.ClientType[i])) {
    			wantContent = true;
				clientTypes.add(ClientType.ICA_30);
				clientTypes.add(ClientType.RADE);
    		} else {  			
    			ClientType type = ClientType.fromString(data.ClientType[i]);
    			if (null != type) {
    				if (!type.isCustom()) {
    					clientTypes.add(type);	
    				}    			
    			}
    		}
    	}
    	// restrict & order icon formats
    	this.desiredIconDataArray = data.DesiredIconData;
    	// A missing icon list becomes empty, so every returned resource later has its icon
    	// attribute emptied.
    	if (desiredIconDataArray == null) desiredIconDataArray = new DesiredIconData[0];
    	// restrict resources to return
    	appsToRetrieve = data.AppName;
    	// A missing name list becomes empty, which filterOnAppNames treats as no restriction.
    	if (appsToRetrieve == null) appsToRetrieve = new String[0];
    }
    
    public RequestContext getContext() { return requestContext; }
    public AccessToken getAccessToken() { return token; }

	public ResourceInfo[] getAllResources() throws AccessTokenException, ResourceUnavailableException {
		Query query = Support.buildAllVisibleResourcesQuery();
		Resource[] resources;
		try {
		    // Every visible resource is fetched in one query, and all filtering happens afterwards
		    // in this method.
		    resources = engine.findResources(query, coreContext).getResources();
		} catch (SourceIOException e) {
			// The failure is traced only when the "Launch" trace category is on; it is rethrown
			// either way, with a null resource name.
			if (Trace.enabled("Launch")) {
				Trace.trace(this, "getAllResources - failed to find all resources", e);
			}
		    throw new ResourceUnavailableException("Failure looking for resources", null, e);
		}
		SortedResourceInfoNode list = new SortedResourceInfoNode();
	    for (int i = 0; i < resources.length; i++) {
	        Resource resource = resources[i];
	        // A resource that fails either filter is skipped before any of its attributes are
	        // stripped.
	        if (!filterOnAppNames(resource))
	        {
	        	continue;
	        }
	        if (!filterOnClientTypes(resource))
	        {
	        	continue;
	        }
			// Attributes are stripped before icons. The base keep set includes the multi-image
			// icon attribute, so icons survive for filterIconData whenever any non-null detail was
			// requested.
			filterAttributes(resource);
			filterIconData(resource);
			list.addResourceInfo(Support.makeInfoObject(resource));
		}
		return list.getAllResourcesAsArray();
	}	
	
	/**
	 * Filters out non-requested apps. Requested names are either an id or
	 * "farm:id".
	 * @param resource
	 * @return true if resource should be included in all resources
	 */
	private boolean filterOnAppNames(Resource resource)
	{
		boolean allowResource = false;
		String resourceId = resource.getAttributeString("Citrix.IdAtSource");
		String resourceFarm = resource.getAttributeString("Citrix.NameOfSource");

		if (appsToRetrieve.length != 0)
		{
			for (int j=0; j<appsToRetrieve.length; j++) {
				if(appsToRetrieve[j] == null) continue;

				// The first ':' splits the entry, so "farmA:app:1" means farm "farmA" and id
				// "app:1". An entry with no ':' matches on id alone, from any farm.
				int separatorPos = appsToRetrieve[j].indexOf(':');

				if (separatorPos < 0)
				{
					allowResource = appsToRetrieve[j].equals(resourceId);
				}
				else
				{
					String desiredAppId = appsToRetrieve[j].substring(separatorPos + 1, appsToRetrieve[j].length());
					String desiredFarm = appsToRetrieve[j].substring(0, separatorPos);

					allowResource = desiredAppId.equals(resourceId) && desiredFarm.equals(resourceFarm);
				}

				// Each entry overwrites allowResource, so the loop must stop at the first match,
				// or a later mismatch would undo it.
				if (allowResource)
				{
					break;
				}
			}
		}
		else
		{
			allowResource = true;
		}

		return allowResource;
	}

	/**
	 * @param resource resource to be filtered
	 * @return boolean true if resource passes filter
	 */
	private boolean filterOnClientTypes(Resource resource)
	{
		boolean result = false;
		
		String type = resource.getAttributeString("Citrix.ResourceType");
		
		// Documents depend only on wantContent. Applications and desktops need at least one
		// access-client value equal to an entry of clientTypes. Any other resource type, or a
		// missing access-client attribute, is excluded.
		if ("Citrix.MPS.Document".equals(type)) {
			result = wantContent;
		} else if ("Citrix.MPS.Application".equals(type) ||
				   "Citrix.MPS.Desktop".equals(type)) {
			Object[] accessClients = resource.getAttributeValues("Citrix.MPS.AccessClient");
			if (null != accessClients) {
				result = false;				
				for (int i = 0; i < accessClients.length; i++) {
					if (clientTypes.contains(accessClients[i])) {
						result = true;
						break;
					}
				}							
			}																	
		}
		return result;
	}

	/**
	 * Filters out non-desired attributes of a resource.
	 * Only attributes named by the desired details are kept, unless "all" is requested.
	 * @param resource
	 */
	private void filterAttributes(Resource resource) {
	    Set keepAttrs = new HashSet(10);
	    Set extraAttrs = new HashSet(10);
	    boolean keepEverything = false;
	    // When desiredDetails is null or holds only nulls, keepAttrs stays empty and
	    // keepEverything false, so the sweep below removes every attribute.
	    if (null != desiredDetails) {
	    	// filter out undesired attributes
		    for (int i = 0; i < desiredDetails.length; i++) {
				String detail = desiredDetails[i];
				// Any non-null detail, even an unrecognised one, adds the base keep set below, and
				// detail names are matched ignoring case.
				if (null != detail) {
			    	// keep these always...
			    	keepAttrs.add("Citrix.Id");
			    	keepAttrs.add("Citrix.DisplayName");
			    	keepAttrs.add("Citrix.Description");
			    	keepAttrs.add("Citrix.NameOfSource");
			    	keepAttrs.add("Citrix.IdAtSource");
			    	keepAttrs.add("Citrix.ResourceType");
			    	keepAttrs.add("Citrix.MPS.AccessClient");
			    	keepAttrs.add("Citrix.MultiImageIcon");
			    	
					if("icon".equalsIgnoreCase(detail)) { 
						keepAttrs.add("Citrix.DisplayIcon");
					} else if ("file-type".equalsIgnoreCase(detail)) {
						keepAttrs.add("Citrix.MPS.PlaysFileExtension");
						keepAttrs.add("Citrix.MPS.PlaysFileType");
						keepAttrs.add("Citrix.MPS.PlaysMIMEType");
					} else if ("defaults".equalsIgnoreCase(detail)) {
				    	keepAttrs.add("Citrix.DisplayPath");
				    	keepAttrs.add("Citrix.MPS.ShowOnDesktop");
						keepAttrs.add("Citrix.MPS.StartMenu.Show");
						keepAttrs.add("Citrix.MPS.StartMenu.Root");
						keepAttrs.add("Citrix.MPS.StartMenu.Path");
						keepAttrs.add("Citrix.MPS.RemoteAccessEnabled");
						keepAttrs.add("Citrix.MPS.HostId");
						keepAttrs.add("Citrix.MPS.HostId.Type");
						keepAttrs.add("Citrix.MPS.SessionId");
						keepAttrs.add("Citrix.MPS.Cookies");
						keepAttrs.add("Citrix.AccessURL");
						keepAttrs.add("Citrix.MPS.AppDisplaySize");
						keepAttrs.add("Citrix.MPS.ColorDepth");
						keepAttrs.add("Citrix.MPS.AudioQuality");
						keepAttrs.add("Citrix.MPS.Encryption");
						keepAttrs.add("Citrix.MPS.PublisherName");
						keepAttrs.add("Citrix.MPS.SSLEnabled");
						keepAttrs.add("Citrix.MPS.SessionState");
						keepAttrs.add("Citrix.MPS.RadeInitialApp");
						keepAttrs.add("Citrix.MPS.RadeExtraCmdLine");						
						keepAttrs.add("Citrix.MPS.RadeRunSaferLevel");
					} else if ("rade-offline-mode".equalsIgnoreCase(detail)) {
						keepAttrs.add("Citrix.MPS.RadeOfflineMode");
						keepAttrs.add("Citrix.MPS.RadeLicenseType");
					} else if ("icon-info".equalsIgnoreCase(detail)) {
						keepAttrs.add("Citrix.MultiImageIconInfo");
					} else if ("permissions".equalsIgnoreCase(detail)) {
						keepAttrs.add("Citrix.MPS.DesktopCanPowerOff");
					} else if ("all".equalsIgnoreCase(detail)) {
						// "all" skips the sweep but marks four attributes as extras, which are
						// still removed unless their own detail keyword is also requested.
						keepEverything = true;
						extraAttrs.add("Citrix.MPS.RadeOfflineMode");
						extraAttrs.add("Citrix.MPS.RadeLicenseType");
						extraAttrs.add("Citrix.MultiImageIconInfo");
						extraAttrs.add("Citrix.MPS.DesktopCanPowerOff");
					}

				}
			}			
	    }

		// Removals are collected first and applied after the name iteration ends, so the attribute
		// set is not changed while it is being iterated.
		List removeList = new ArrayList();
		if (!keepEverything) {
			for (Iterator iter = resource.getAttributeNames(); iter.hasNext();) {
				String attr = (String) iter.next();
				if (!keepAttrs.contains(attr)) {
					removeList.add(attr);				
				}
		    }
		}
		// extra attributes are removed unless explicitly requested
		extraAttrs.removeAll(keepAttrs);
		// For example, details {"all", "permissions"} keep everything and put the power-off
		// permission in keepAttrs. removeAll then leaves only the offline mode, licence type and
		// icon info extras to remove.
		removeList.addAll(extraAttrs);
    	for (Iterator iterRM = removeList.iterator(); iterRM.hasNext();) {
    		String attr = (String)iterRM.next();
    		resource.removeAttribute(attr);    				
    	}
	}

	/**
	 * Filters out non-desired icons. Only icons matching one of the desired icon data entries are kept.
	 * @param resource
	 */
	private void filterIconData(Resource resource) {
		Object[] allIcons = resource.getAttributeValues("Citrix.MultiImageIcon");
		// We'll collect ("filter in") the icons we want and then "rewrite" the icon attribute
		List desired = new ArrayList(5);
		// A missing icon attribute leaves desired empty, and the attribute is still written back
		// as an empty array.
		if (allIcons != null) {
			for (int i = 0; i < allIcons.length; i++) {
				Icon icon = (Icon)allIcons[i];
				for (int j = 0; j < desiredIconDataArray.length; j++) {
					// Empty or null size and bpp act as wildcards, and the format must be empty,
					// null or exactly "raw". A filter with size "32", bpp "" and format "raw"
					// keeps every size-32 icon at any colour depth. A non-numeric size or bpp
					// makes Integer.parseInt throw NumberFormatException.
					DesiredIconData filter = desiredIconDataArray[j];
					// bpp & size are filters for exact match
					 if (
						(filter.size == null || filter.size.length() == 0 || Integer.parseInt(filter.size) == icon.getSize())
						&&
						(filter.bpp == null  || filter.bpp.length() == 0  || Integer.parseInt(filter.bpp)  == icon.getColorDepth())
						&&
						(filter.format == null || filter.format.length() == 0 || "raw".equals(filter.format))
						) {
						desired.add(icon);
						// The break adds each icon once, even when several filters match it.
						break;

					 }
				}					
			}
		}
		// The attribute is replaced wholesale with the kept icons, in their original order.
		resource.setAttributeValues("Citrix.MultiImageIcon", desired.toArray());
	}

}
