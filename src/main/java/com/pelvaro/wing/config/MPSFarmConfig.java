/*
 * Names one farm; ExampleSite trims each name before building one.
 */
package com.pelvaro.wing.config;

public class MPSFarmConfig {

    private String name;

    public MPSFarmConfig(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
