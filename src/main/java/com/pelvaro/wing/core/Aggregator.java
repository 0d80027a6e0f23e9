/*
 * Answers a query by asking, in array order, each of its sources that the context lists as an
 * active farm, and concatenating their resources into one set. A source absent from getActiveFarms
 * is skipped; a SourceIOException from any source ends the call and loses what was gathered so
 * far. Its sources are also its child components.
 */
package com.pelvaro.wing.core;

import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The engine: asks each of its farms that is active in the context and joins their answers.
 */
public class Aggregator implements Provider {

    private Source[] sources;

    public Aggregator(Source[] sources, Map params, Map globalParams) {
        this.sources = sources;
    }

    public ResourceSet findResources(Query query, Context context) throws SourceIOException {
        List found = new ArrayList();
        for (int i = 0; i < sources.length; i++) {
            // The active-farm map is keyed by the Source objects themselves, so a source counts as
            // active only when it is a key there.
            if (context.getActiveFarms().containsKey(sources[i])) {
                found.addAll(Arrays.asList(sources[i].findResources(query, context).getResources()));
            }
        }
        return new ResourceSet((Resource[]) found.toArray(new Resource[0]));
    }

    public String getComponentDescription() { return "Aggregator"; }
    public int getComponentVersionMajor() { return 1; }
    public int getComponentVersionMinor() { return 0; }
    public long getComponentRevision() { return 0; }
    public String getComponentVendor() { return "Pelvaro"; }
    public Component[] getChildComponents() { return sources; }
    public void destroy() {
    }
}
