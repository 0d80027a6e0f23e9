package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.webpn.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Resources kept sorted by display name, ignoring case; equal names keep the order they came in.
 */
public class SortedResourceInfoNode {

    private List resources = new ArrayList();

    public void addResourceInfo(ResourceInfo info) {
        String name = String.valueOf(info.getDisplayName());
        int i = resources.size();
        while (i > 0 && String.valueOf(((ResourceInfo) resources.get(i - 1)).getDisplayName())
                              .compareToIgnoreCase(name) > 0) {
            i--;
        }
        resources.add(i, info);
    }

    public ResourceInfo[] getAllResourcesAsArray() {
        return (ResourceInfo[]) resources.toArray(new ResourceInfo[0]);
    }
}
