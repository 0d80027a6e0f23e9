/*
 * Builds the engine from a provider chain and the farm list, then gives the request classes the
 * queries, look-ups and value conversions they share. buildEngine makes one source per farm and an
 * aggregator over them, and the returned Provider is what getCoreResource searches with the
 * queries built here. The pna methods turn the client's protocol strings into library values,
 * giving null for anything unrecognised. convertToICAFile and convertToRADFile turn launch results
 * into files and write only values that are not null. Every method is static and keeps no state
 * between calls.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.RADFile;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.ConfigurationException;
import com.pelvaro.wing.config.MPSFarmConfig;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.util.LocalizableString;
import com.pelvaro.wing.webpn.ApplicationInfo;
import com.pelvaro.wing.webpn.DesktopInfo;
import com.pelvaro.wing.webpn.DocumentInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SessionInfo;
import com.pelvaro.xml.NFuseProtocol.ClientAddress;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * What the request classes share: building the engine, queries, resource look-ups and the
 * conversions between the protocol's values and the library's.
 */
public class Support {

    /**
     * Resource type values compared with each resource's type attribute; sessions are left out of
     * the visible-resources query and are found only through the reconnect query.
     */
    public static final String APPLICATION = "Citrix.MPS.Application";
    public static final String DESKTOP = "Citrix.MPS.Desktop";
    public static final String DOCUMENT = "Citrix.MPS.Document";
    public static final String SESSION = "Citrix.MPS.Session";

    /**
     * Holds the aggregator and the sources it was built over; engine receives this same sources
     * array.
     */
    public static class BuildEngineRetVal {
        public Provider engine;
        public Source[] sources;
    }

    public static class AppAndFarm {
        public String appName;
        public String farmName;
    }

    /**
     * Makes one source per configured farm from the chain's source class, then the chain's
     * aggregator over them.
     */
    public static BuildEngineRetVal buildEngine(Configuration config, StaticEnvironmentAdaptor env,
                                                ProviderChainBuilder chain, Map aggregatorParams,
                                                Map mpsSourceParams, Map globalParams)
            throws ConfigurationException {
        // Sources follow the configured farm order, and every source gets the same two parameter
        // maps; with no farms the array is empty and the aggregator is still built over it.
        List farms = config.getMPSFarmConfigs();
        BuildEngineRetVal result = new BuildEngineRetVal();
        result.sources = new Source[farms.size()];
        for (int i = 0; i < farms.size(); i++) {
            result.sources[i] = (Source) create(env, chain.getSourceClassName(), Source.class,
                    new Class[] {MPSFarmConfig.class, Map.class, Map.class},
                    new Object[] {farms.get(i), mpsSourceParams, globalParams});
        }
        result.engine = (Provider) create(env, chain.getAggregatorClassName(), Provider.class,
                new Class[] {Source[].class, Map.class, Map.class},
                new Object[] {result.sources, aggregatorParams, globalParams});
        return result;
    }

    private static Object create(StaticEnvironmentAdaptor env, String className, Class type, Class[] argTypes,
                                 Object[] args) throws ConfigurationException {
        try {
            // getConstructor needs a public constructor whose parameter types match argTypes
            // exactly; a wrong class, a missing constructor, a failing constructor or a result of
            // the wrong type all land in the catch below.
            return type.cast(Class.forName(className).getConstructor(argTypes).newInstance(args));
        } catch (Exception e) {
            // Reflection wraps a constructor's own exception in InvocationTargetException, so its
            // cause is reported instead to show the real failure.
            Throwable reason = e instanceof InvocationTargetException ? e.getCause() : e;
            throw new ConfigurationException(new LocalizableString(env.getResourceBundleFactory("pnagentimpl_strings"),
                    "PNAgentBuilder.Config.Log.SystemError", new Object[] {className, reason.toString()}));
        }
    }

    /**
     * "Farm:App" splits at the first colon; a name without one is the app alone.
     */
    public static AppAndFarm extractAppAndFarm(String name) {
        AppAndFarm result = new AppAndFarm();
        // Examples: "FarmA:Notepad" gives farm FarmA and app Notepad; "a:b:c" gives farm a and app
        // b:c; ":x" gives an empty farm name; null gives null for both.
        int colon = name == null ? -1 : name.indexOf(':');
        result.appName = colon < 0 ? name : name.substring(colon + 1);
        result.farmName = colon < 0 ? null : name.substring(0, colon);
        return result;
    }

    public static Query buildAllVisibleResourcesQuery() {
        Query query = new Query();
        query.addCondition("Citrix.ResourceType", new Object[] {APPLICATION, DESKTOP, DOCUMENT});
        return query;
    }

    public static Query buildReconnectableSessionsQuery(boolean includeActive) {
        Query query = new Query();
        query.addCondition("Citrix.ResourceType", new Object[] {SESSION});
        // Disconnected sessions are always asked for; active ones are added only when
        // includeActive is true, which nfuseSessionTypeToIncludeActive yields only for the session
        // type all.
        query.addCondition("Citrix.MPS.SessionState",
                includeActive ? new Object[] {"disconnected", "active"} : new Object[] {"disconnected"});
        return query;
    }

    /**
     * The visible resource with this id at its farm; any farm when farmName is null.
     */
    public static Resource getCoreResource(String appName, String farmName, Provider engine, Context context)
            throws SourceIOException, NoSuchResourceException {
        Query query = buildAllVisibleResourcesQuery();
        query.addCondition("Citrix.IdAtSource", new Object[] {appName});
        // Without a farm name no source condition is added, so the first match from any farm is
        // returned.
        if (farmName != null) query.addCondition("Citrix.NameOfSource", new Object[] {farmName});
        return findFirst(query, appName, engine, context);
    }

    public static Resource getCoreResource(String id, Provider engine, Context context)
            throws SourceIOException, NoSuchResourceException {
        // Unlike the other overload, this query has no resource-type condition, only the id.
        Query query = new Query();
        query.addCondition("Citrix.Id", new Object[] {id});
        return findFirst(query, id, engine, context);
    }

    private static Resource findFirst(Query query, String name, Provider engine, Context context)
            throws SourceIOException, NoSuchResourceException {
        // The first resource in the engine's result order is returned and further matches are
        // ignored; an empty result throws, naming the app name or id searched for.
        Resource[] found = engine.findResources(query, context).getResources();
        if (found.length == 0) throw new NoSuchResourceException("No such resource", name);
        return found[0];
    }

    public static ResourceInfo makeInfoObject(Resource resource) {
        String type = resource.getAttributeString("Citrix.ResourceType");
        if (APPLICATION.equals(type)) return new ApplicationInfo(resource);
        if (DESKTOP.equals(type)) return new DesktopInfo(resource);
        if (DOCUMENT.equals(type)) return new DocumentInfo(resource);
        if (SESSION.equals(type)) return new SessionInfo(resource);
        // A null or unrecognised type falls through every comparison and throws, e.g. "Unknown
        // resource type null".
        throw new IllegalArgumentException("Unknown resource type " + type);
    }

    public static Address nfuseClientAddressToAddress(ClientAddress address) {
        return new Address(address.ClientAddress);
    }

    public static boolean nfuseSessionTypeToIncludeActive(String sessionType) {
        // Only "all", in any case, includes active sessions; null and every other value give
        // false.
        return "all".equalsIgnoreCase(sessionType);
    }

    /**
     * "fullscreen", "NN%" or "WxH"; anything else, "seamless" included, is null.
     */
    public static AppDisplaySize pnaDisplaySizeToAppDisplaySize(String size) {
        if (size == null) return null;
        try {
            // The x is found in the lowercased text, so "1024X768" parses too; x must not be the
            // first character, so "x768" gives null.
            int x = size.toLowerCase().indexOf('x');
            if (size.equalsIgnoreCase("fullscreen")) return AppDisplaySize.FULL_SCREEN;
            // The percent check comes before the pixel check: "75%" gives percentage 75, while
            // "2x%" fails to parse as a number and gives null.
            if (size.endsWith("%")) return AppDisplaySize.percentage(Integer.parseInt(size.substring(0, size.length() - 1)));
            // E.g. "1024x768" gives pixels(1024, 768); "axb" throws NumberFormatException, which
            // is caught below and gives null.
            if (x > 0) return AppDisplaySize.pixels(Integer.parseInt(size.substring(0, x)), Integer.parseInt(size.substring(x + 1)));
        } catch (NumberFormatException e) {
            // not a size
        }
        return null;
    }

    public static boolean pnaDisplaySizeToSeamlessFlag(String size) {
        // True only for "seamless" in any case; the same string gives null from
        // pnaDisplaySizeToAppDisplaySize.
        return "seamless".equalsIgnoreCase(size);
    }

    public static AudioQuality pnaAudioToAudioQuality(String audio) {
        return (AudioQuality) lookup(audio, new String[] {"off", "low", "medium", "high"},
                new Object[] {AudioQuality.OFF, AudioQuality.LOW, AudioQuality.MEDIUM, AudioQuality.HIGH});
    }

    /**
     * The colour depth in bits: "4", "8", "16" or "24".
     */
    public static ColorDepth pnaColorDepthToColorDepth(String depth) {
        // Maps bits to depth: "16" gives HIGH_COLOR, which convertToICAFile writes as DesiredColor
        // 4.
        return (ColorDepth) lookup(depth, new String[] {"4", "8", "16", "24"}, new Object[] {ColorDepth.COLORS_16,
                ColorDepth.COLORS_256, ColorDepth.HIGH_COLOR, ColorDepth.TRUE_COLOR});
    }

    public static KeyPassthroughOption pnaKeyPassthroughToKeyPassthroughOption(String option) {
        return (KeyPassthroughOption) lookup(option, new String[] {"local", "remote", "fullscreenonly"},
                new Object[] {KeyPassthroughOption.LOCAL, KeyPassthroughOption.REMOTE, KeyPassthroughOption.FULLSCREEN_ONLY});
    }

    /**
     * Matches case-insensitively by position, so names[i] maps to values[i]; a null or unknown
     * name gives null, since equalsIgnoreCase(null) is false.
     */
    private static Object lookup(String name, String[] names, Object[] values) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) return values[i];
        }
        return null;
    }

    /**
     * The base file's entries, the template's over them, then the launch's own in the
     * application's section.
     */
    public static ICAFile convertToICAFile(AppLaunchInfo info, ICAFile base, ICAFile template) {
        ICAFile ica = new ICAFile();
        // Base entries go in first and template entries second, so the template's settings
        // override the base's, and the launch's own settings below override both.
        if (base != null) ica.setAll(base);
        if (template != null) ica.setAll(template);
        String app = info.getAppName();
        // Lists the app under ApplicationServers with an empty value; every launch setting below
        // goes into a section named after the app.
        ica.set("ApplicationServers", app, "");
        set(ica, app, "Address", info.getServerAddress());
        set(ica, app, "InitialProgram", info.getInitialProgram());
        set(ica, app, "ClientName", info.getClientName());
        set(ica, app, "LogonTicket", info.getLogonTicket());
        AccessPrefs prefs = info.getAccessPrefs();
        AppDisplaySize size = prefs.getAppDisplaySize();
        // Full screen writes the same fixed value into both resolution keys; a positive percentage
        // writes ScreenPercent; any other size writes its width and height, e.g. 1024x768 as
        // DesiredHRES 1024 and DesiredVRES 768. A null size writes none of them.
        if (size != null && size.isFullScreen()) {
            ica.set(app, "DesiredHRES", "4294967295");
            ica.set(app, "DesiredVRES", "4294967295");
        } else if (size != null && size.isPercentage()) {
            ica.set(app, "ScreenPercent", String.valueOf(size.getPercentage()));
        } else if (size != null) {
            ica.set(app, "DesiredHRES", String.valueOf(size.getWidth()));
            ica.set(app, "DesiredVRES", String.valueOf(size.getHeight()));
        }
        set(ica, app, "TWIMode", onOff(prefs.getSeamless()));
        AudioQuality audio = prefs.getAudioQuality();
        if (audio != null) {
            // Audio off writes ClientAudio Off and no bandwidth limit; otherwise ClientAudio is
            // On, with limit 0 for HIGH, 1 for MEDIUM and 2 for LOW.
            ica.set(app, "ClientAudio", onOff(Boolean.valueOf(audio != AudioQuality.OFF)));
            if (audio != AudioQuality.OFF) {
                ica.set(app, "AudioBandwidthLimit", audio == AudioQuality.HIGH ? "0" : audio == AudioQuality.MEDIUM ? "1" : "2");
            }
        }
        if (prefs.getColorDepth() != null) ica.set(app, "DesiredColor", String.valueOf(prefs.getColorDepth().toICA()));
        if (prefs.getKeyPassthroughOption() != null) {
            ica.set(app, "TransparentKeyPassthrough", prefs.getKeyPassthroughOption().toString());
        }
        set(ica, app, "SFRAllowed", onOff(prefs.getSpecialFolderRedirectionEnabled()));
        set(ica, app, "UseLocalUserAndPassword", onOff(prefs.getPassthroughAuth()));
        set(ica, app, "SmartCardAllowed", onOff(prefs.getSmartCardAuth()));
        return ica;
    }

    /**
     * Skips null values, so an unset preference leaves any base or template entry for that key in
     * place.
     */
    private static void set(ICAFile file, String section, String key, String value) {
        if (value != null) file.set(section, key, value);
    }

    /**
     * Three-way: null stays null so set skips the key; otherwise the result is On or Off.
     */
    private static String onOff(Boolean value) {
        return value == null ? null : value.booleanValue() ? "On" : "Off";
    }

    public static RADFile convertToRADFile(StreamedAppLaunchInfo info) {
        RADFile rad = new RADFile();
        set(rad, "RADE", "Application", info.getAppName());
        set(rad, "RADE", "Address", info.getServerAddress());
        set(rad, "RADE", "ProfileLocation", info.getProfileLocation());
        set(rad, "RADE", "InitialApp", info.getInitialApp());
        set(rad, "RADE", "ExtraCmdLine", info.getExtraCmdLine());
        set(rad, "RADE", "LogonTicket", info.getLogonTicket());
        return rad;
    }
}
