/*
 * Bundles the farm list with the global settings; ExampleSite builds one with an MPSFarmConfig for
 * each non-blank farm name and hands it to createService. The list is kept as given, not copied.
 */
package com.pelvaro.wing.config;

import java.util.List;

public class Configuration {

    private List farmConfigs;
    private GlobalConfig globalConfig;

    /**
     * farmConfigs holds one MPSFarmConfig per farm.
     */
    public Configuration(List farmConfigs, GlobalConfig globalConfig) {
        this.farmConfigs = farmConfigs;
        this.globalConfig = globalConfig;
    }

    public List getMPSFarmConfigs() { return farmConfigs; }
    public GlobalConfig getGlobalConfig() { return globalConfig; }
}
