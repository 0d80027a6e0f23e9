package com.pelvaro.wing.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A published application, desktop, document or session: named attributes, each with its values,
 * and the behaviours (launch, power off, ...) that act on it.
 */
public class Resource {

    private Map attributes = new LinkedHashMap();
    private Map behaviors = new HashMap();

    /**
     * The first value as text, or null.
     */
    public String getAttributeString(String name) {
        Object[] values = getAttributeValues(name);
        return values == null || values.length == 0 || values[0] == null ? null : values[0].toString();
    }

    public Object[] getAttributeValues(String name) {
        return (Object[]) attributes.get(name);
    }

    public Iterator getAttributeNames() {
        return attributes.keySet().iterator();
    }

    public void setAttributeValues(String name, Object[] values) {
        attributes.put(name, values);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public Object getBehavior(String name) {
        return behaviors.get(name);
    }

    public void setBehavior(String name, Object behavior) {
        behaviors.put(name, behavior);
    }
}
