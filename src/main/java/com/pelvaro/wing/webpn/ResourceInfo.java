/*
 * Takes a snapshot of every attribute of a Resource at construction and serves getters from that
 * map without touching the resource again. getValue takes the first value, getAttribute turns it
 * into text, getBoolean compares that text, and getValues copies all values into a typed array;
 * subclasses build their getters on these four.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.Icon;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.types.IconType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A copy of a resource's attributes, read through getters.
 */
public class ResourceInfo {

    /**
     * Keys are attribute names; values are the cloned Object arrays.
     */
    private Map attributes = new HashMap();

    public ResourceInfo(Resource resource) {
        for (Iterator it = resource.getAttributeNames(); it.hasNext();) {
            String name = (String) it.next();
            // The array is cloned, so later changes to the resource's own array don't show here;
            // the value objects themselves are shared.
            attributes.put(name, resource.getAttributeValues(name).clone());
        }
    }

    /**
     * The first value as text, or null.
     */
    public String getAttribute(String name) {
        Object value = getValue(name);
        return value == null ? null : value.toString();
    }

    protected Object getValue(String name) {
        Object[] values = (Object[]) attributes.get(name);
        // An absent attribute and one with an empty array both give null.
        return values == null || values.length == 0 ? null : values[0];
    }

    /**
     * All values of the attribute in an array of the given type; empty when there are none.
     */
    protected Object[] getValues(String name, Object[] empty) {
        Object[] values = (Object[]) attributes.get(name);
        // toArray fills an array of the caller's element type: two Icons with new Icon[0] give an
        // Icon[2]. A value of another type throws ArrayStoreException.
        return values == null ? empty : Arrays.asList(values).toArray(empty);
    }

    protected boolean getBoolean(String name) {
        // An absent attribute, or any text other than "true" in any case, gives false.
        return "true".equalsIgnoreCase(getAttribute(name));
    }

    public String getId() { return getAttribute("Citrix.Id"); }
    public String getDisplayName() { return getAttribute("Citrix.DisplayName"); }
    public String getDescription() { return getAttribute("Citrix.Description"); }
    public String getNameOfSource() { return getAttribute("Citrix.NameOfSource"); }
    public String getDisplayPath() { return getAttribute("Citrix.DisplayPath"); }
    public boolean getShowOnDesktop() { return getBoolean("Citrix.MPS.ShowOnDesktop"); }
    public boolean getShowOnStartMenu() { return getBoolean("Citrix.MPS.StartMenu.Show"); }
    public String getStartMenuRoot() { return getAttribute("Citrix.MPS.StartMenu.Root"); }
    public String getStartMenuPath() { return getAttribute("Citrix.MPS.StartMenu.Path"); }
    public boolean getRemoteAccessEnabled() { return getBoolean("Citrix.MPS.RemoteAccessEnabled"); }
    public String getSequenceNumber() { return getAttribute("Citrix.MPS.SequenceNumber"); }
    public String getServerType() { return getAttribute("Citrix.MPS.ServerType"); }
    /**
     * Unlike getBoolean this defaults to true: only "false", in any case, disables.
     */
    public boolean isEnabled() { return !"false".equalsIgnoreCase(getAttribute("Citrix.MPS.Enabled")); }
    public Icon getIcon() { return (Icon) getValue("Citrix.DisplayIcon"); }
    public Icon[] getMultiImageIcon() { return (Icon[]) getValues("Citrix.MultiImageIcon", new Icon[0]); }

    public IconType[] getMultiImageIconInfo() {
        return (IconType[]) getValues("Citrix.MultiImageIconInfo", new IconType[0]);
    }
}
