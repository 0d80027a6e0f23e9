/*
 * Creates the agent service from a configuration and a static environment adaptor. createService
 * checks its arguments and that at least one farm is configured. It then has Support.buildEngine
 * assemble the engine and sources from a provider chain read from XML and three factory-parameter
 * maps looked up in this builder's properties. Properties must therefore be set with setProperty
 * before createService for those maps to reach the engine; the properties map is also handed to
 * the new PNAgentServiceImpl.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.ConfigurationException;
import com.pelvaro.wing.facadesupport.ProviderChainBuilder;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.platform.Platform;
import com.pelvaro.wing.pnagent.PNAgentBuilder;
import com.pelvaro.wing.pnagent.PNAgentService;
import com.pelvaro.wing.util.LocalizableString;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PNAgentBuilderImpl extends PNAgentBuilder {

   /**
    * Keys are free-form; only the three factory-parameter keys are read here, and each must map to
    * a Map or the cast in its getter throws ClassCastException.
    */
   private Map properties = new HashMap(10);

   private static final String RESBUNDLE = "pnagentimpl_strings";

   private static final String STR_MSGKEY_NO_FARMS_CONFIGURED = "PNAgentBuilder.Config.Log.NoFarms";

   private static final String STR_MSGKEY_CONFIG_PARSE_ERROR = "PNAgentBuilder.Config.Log.ConfigParseError";

   private static final String STR_MSGKEY_SYSTEM_ERROR = "PNAgentBuilder.Config.Log.SystemError";

    public PNAgentService createService(Configuration config, StaticEnvironmentAdaptor envAdaptor)
            throws ConfigurationException {

        if (config == null) {
            throw new IllegalArgumentException("Configuration must be non-null");
        }
        if (envAdaptor == null) {
            throw new IllegalArgumentException("Environment Adaptor must be non-null");
        }

        // Ensure we have config information about at least one MPS Farm
        boolean farmsConfigured = config.getMPSFarmConfigs().size() >= 1;
        if (!farmsConfigured) {
            throw new ConfigurationException(
                           new LocalizableString(envAdaptor.getResourceBundleFactory(RESBUNDLE),
                                                 STR_MSGKEY_NO_FARMS_CONFIGURED));
        }

        // May throw a ConfigurationException
        Support.BuildEngineRetVal buildEngineRetVal = Support.buildEngine(config, envAdaptor,
                                                                          getProviderChainBuilder(envAdaptor),
                                                                          getAggregatorFactoryParams(),
                                                                          getMPSSourceFactoryParams(),
                                                                          getGlobalFactoryParams());

        // The engine and sources come from the same buildEngine call, so the service always gets a
        // matching pair.
        PNAgentService service = new PNAgentServiceImpl(envAdaptor, buildEngineRetVal.engine, buildEngineRetVal.sources, properties);
        // Set the multi-farm authentication mode for the service
        service.setMultiFarmAuthMode(config.getGlobalConfig().getMultiFarmAuthenticationMode());

        return service;
    }

    /**
     * This method specifies an InputStream that is used to initialize the Provider chain
     * The WING core is configured using an abstract model of the Provider Chain.
     *
     * @param envAdaptor Passed the static environment adaptor
     * @return ProviderChainBuilder
     * @throws ConfigurationException on failure
     */
    private ProviderChainBuilder getProviderChainBuilder(StaticEnvironmentAdaptor envAdaptor) throws ConfigurationException {

        InputStream providerChainStream = null;

        // The environment's Config resource is preferred; an IOException is swallowed and treated
        // like a missing resource, so either case falls back to the default chain loaded through
        // Platform.getClassResourceStream relative to this class.
        try {
            providerChainStream = envAdaptor.getResourceStream("Config", "/WINGProviderChainConfig.xml");
        } catch (IOException e) {
            // fall back to the default resource below
        }
        if ( providerChainStream == null ) {

            // Get default resource
            providerChainStream = Platform.getClassResourceStream(PNAgentBuilderImpl.class, "/DefaultWINGProviderChainConfig.xml");
        }

        ProviderChainBuilder providerChainBuilder = null;
        try {
            // A parse failure is reported as a localized system error whose arguments are a nested
            // localized parse-error message and the IOException's own localized message.
            providerChainBuilder = new ProviderChainBuilder(providerChainStream);
        } catch (IOException ioe) {
            throw new ConfigurationException(
                    new LocalizableString(envAdaptor.getResourceBundleFactory(RESBUNDLE),
                                          STR_MSGKEY_SYSTEM_ERROR,
                                          new Object[] {new LocalizableString(envAdaptor.getResourceBundleFactory(RESBUNDLE),
                                                                              STR_MSGKEY_CONFIG_PARSE_ERROR),
                                                        ioe.getLocalizedMessage() }));
        }

        return providerChainBuilder;
    }

    /**
     * The following methods return specific information from the
     * properties for use in creating the Providers
     *
     * @return Map
     */
    private Map getAggregatorFactoryParams() {
        // A key that was never set gives null, which is passed on to Support.buildEngine as is.
        return (Map) getProperty("Citrix.AggregatorFactoryParams");
    }

    private Map getMPSSourceFactoryParams() {
        return (Map) getProperty("Citrix.MPSSourceFactoryParams");
    }

    private Map getGlobalFactoryParams() {
        return (Map) getProperty("Citrix.GlobalFactoryParams");
    }

    /**
     * A later put with the same key replaces the earlier value; HashMap also accepts a null key or
     * value.
     */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

}
