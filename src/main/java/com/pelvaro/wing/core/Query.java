package com.pelvaro.wing.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions on attributes: a resource matches when, for every condition, one of its values of
 * that attribute is among the allowed values.
 */
public class Query {

    private Map conditions = new LinkedHashMap();

    public void addCondition(String attribute, Object[] allowedValues) {
        conditions.put(attribute, Arrays.asList(allowedValues));
    }

    public boolean matches(Resource resource) {
        for (Iterator it = conditions.entrySet().iterator(); it.hasNext();) {
            Map.Entry condition = (Map.Entry) it.next();
            Object[] values = resource.getAttributeValues((String) condition.getKey());
            boolean found = false;
            for (int i = 0; values != null && i < values.length && !found; i++) {
                found = ((List) condition.getValue()).contains(values[i]);
            }
            if (!found) return false;
        }
        return true;
    }
}
