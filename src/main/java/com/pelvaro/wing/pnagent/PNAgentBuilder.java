/*
 * Abstract factory that turns a configuration and an environment adaptor into a PNAgentService,
 * with a store of named properties.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.ConfigurationException;

public abstract class PNAgentBuilder {

    public abstract PNAgentService createService(Configuration config, StaticEnvironmentAdaptor envAdaptor)
            throws ConfigurationException;

    public abstract void setProperty(String key, Object value);

    public abstract Object getProperty(String key);
}
