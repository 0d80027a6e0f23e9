/*
 * Builds PNAgentService instances for the tests, supplies the environment they run in, and offers
 * helpers that write request XML and read response XML. service(mode, farms) puts one
 * MPSFarmConfig per farm name into a Configuration and passes the DataFolder param. It also makes
 * the service its own access token validator. Tests then drive the service's parse and generate
 * methods and compare what appData and sorted return. chainXml is state shared with subclasses:
 * set it before calling service() to change the chain that gets built.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.GlobalConfig;
import com.pelvaro.wing.config.MPSFarmConfig;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.ResourceBundleFactory;
import com.pelvaro.xml.NFuseProtocol.AppData;
import com.pelvaro.xml.NFuseProtocol.AppDataSet;
import com.pelvaro.xml.NFuseProtocol.NFuseProtocolMarshaller;
import com.pelvaro.xml.NFuseProtocol.ResponseAppData;
import com.pelvaro.xml.NFuseProtocol.ResponseReconnectSessionData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Builds the service as the example site does, over the stand-in farms in stubs/.
 */
public abstract class ServiceTestBase implements StaticEnvironmentAdaptor {

    /** The provider chain the environment hands in; null for the default one. */
    protected String chainXml;

    /**
     * Each bundle name gets a factory that loads that bundle for whatever locale is requested, on
     * every call.
     */
    public ResourceBundleFactory getResourceBundleFactory(final String name) {
        return new ResourceBundleFactory() {
            public ResourceBundle getBundle(Locale locale) {
                return ResourceBundle.getBundle(name, locale);
            }
        };
    }

    /**
     * Ignores type and name: every stream asked for is the chainXml text, or null while it is
     * unset. A new stream is made on each call, so every reader starts at the beginning.
     */
    public InputStream getResourceStream(String type, String name) {
        return chainXml == null ? null : new ByteArrayInputStream(chainXml.getBytes());
    }

    protected PNAgentService service(MultiFarmAuthMode mode, String[] farms) throws Exception {
        List configs = new ArrayList();
        for (int i = 0; i < farms.length; i++) configs.add(new MPSFarmConfig(farms[i]));
        PNAgentBuilderImpl builder = new PNAgentBuilderImpl();
        Map params = new HashMap();
        // The FarmSource under stubs reads this DataFolder param as the folder holding its farm
        // data files.
        params.put("DataFolder", "stubs");
        builder.setProperty("Citrix.MPSSourceFactoryParams", params);
        PNAgentService service = builder.createService(new Configuration(configs, new GlobalConfig(mode)), this);
        service.setAccessTokenValidator(service);
        return service;
    }

    protected PNAgentService service() throws Exception {
        return service(MultiFarmAuthMode.ALL, new String[] {"Farm1", "Farm2"});
    }

    protected static String credentials(String user, String password) {
        return "<Credentials><UserName>" + user + "</UserName><Password>" + password
               + "</Password><Domain>PELVARO</Domain></Credentials>";
    }

    protected static String nfuse(String body) {
        return "<?xml version=\"1.0\"?><!DOCTYPE NFuseProtocol SYSTEM \"NFuse.dtd\"><NFuseProtocol version=\"5.1\">"
               + body + "</NFuseProtocol>";
    }

    protected static String enumeration(String user, String password, String filters) {
        return nfuse("<RequestAppData>" + credentials(user, password) + filters + "</RequestAppData>");
    }

    /** The AppData of a response, from every data set, by InName. */
    protected static Map appData(String responseXml) {
        // Works for both enumeration and reconnect responses; any other response type fails the
        // cast. Data sets or AppData arrays left null are skipped, and a repeated InName keeps the
        // last entry.
        Object response = new NFuseProtocolMarshaller().MessageDataReceived(responseXml.getBytes());
        AppDataSet[] sets = response instanceof ResponseAppData ? ((ResponseAppData) response).AppDataSet
                                                                : ((ResponseReconnectSessionData) response).AppDataSet;
        Map byName = new HashMap();
        for (int i = 0; sets != null && i < sets.length; i++) {
            AppData[] data = sets[i].AppData;
            for (int j = 0; data != null && j < data.length; j++) byName.put(data[j].InName, data[j]);
        }
        return byName;
    }

    /**
     * Returns a new sorted list and leaves the given collection as it was, so assertions don't
     * depend on response or map order.
     */
    protected static List sorted(java.util.Collection names) {
        List list = new ArrayList(names);
        Collections.sort(list);
        return list;
    }
}
