package com.pelvaro.wing;

import com.pelvaro.wing.util.ResourceBundleFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the host gives the service: message bundles and resource streams.
 */
public interface StaticEnvironmentAdaptor {

    ResourceBundleFactory getResourceBundleFactory(String name);

    InputStream getResourceStream(String type, String name) throws IOException;
}
