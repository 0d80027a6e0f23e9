/*
 * Wraps the found array as given, without copying; Aggregator builds one from its joined list.
 */
package com.pelvaro.wing.core;

/**
 * The resources a provider found.
 */
public class ResourceSet {

    private Resource[] resources;

    public ResourceSet(Resource[] resources) {
        this.resources = resources;
    }

    public Resource[] getResources() { return resources; }
}
