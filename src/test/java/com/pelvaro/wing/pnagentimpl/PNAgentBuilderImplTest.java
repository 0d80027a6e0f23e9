/*
 * Tests how PNAgentBuilderImpl turns a configuration into a service. The engine's child components
 * are the configured farms in their configured order. An empty farm list is refused, as is a
 * provider chain that cannot be parsed or whose classes cannot be built. Expected messages are
 * read from the pnagentimpl_strings bundle, so rewording a message there does not break these
 * tests.
 */
package com.pelvaro.wing.pnagentimpl;

import com.pelvaro.wing.Component;
import com.pelvaro.wing.config.Configuration;
import com.pelvaro.wing.config.ConfigurationException;
import com.pelvaro.wing.config.GlobalConfig;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.ResourceBundle;

import static org.junit.Assert.*;

public class PNAgentBuilderImplTest extends ServiceTestBase {

    private static final ResourceBundle STRINGS = ResourceBundle.getBundle("pnagentimpl_strings");

    @Test
    public void theEngineServesTheConfiguredFarms() throws Exception {
        Component[] farms = service().getEngine().getChildComponents();
        assertEquals(2, farms.length);
        assertEquals("Stand-in server farm Farm1", farms[0].getComponentDescription());
        assertEquals("Stand-in server farm Farm2", farms[1].getComponentDescription());
    }

    @Test
    public void noFarmsIsAConfigurationError() throws Exception {
        try {
            service(MultiFarmAuthMode.ALL, new String[0]);
            fail();
        } catch (ConfigurationException e) {
            assertEquals(STRINGS.getString("PNAgentBuilder.Config.Log.NoFarms"), e.getMessage());
        }
        try {
            // Called directly with a null environment, the builder throws IllegalArgumentException
            // rather than the ConfigurationException seen through service().
            new PNAgentBuilderImpl().createService(new Configuration(new ArrayList(), new GlobalConfig(null)), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aChainThatCannotBeReadOrBuiltIsAConfigurationError() throws Exception {
        // chainXml is what getResourceStream in ServiceTestBase hands out. Truncated XML gives a
        // prefixed parse error. A chain naming a class that does not exist gives a message
        // containing that class name.
        chainXml = "<ProviderChain><Aggregator";
        try {
            service();
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("System error: " + STRINGS.getString("PNAgentBuilder.Config.Log.ConfigParseError") + ": "));
        }
        chainXml = "<ProviderChain><Aggregator class=\"com.pelvaro.wing.core.Aggregator\"/><Source class=\"no.such.Farm\"/></ProviderChain>";
        try {
            service();
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no.such.Farm"));
        }
    }
}
