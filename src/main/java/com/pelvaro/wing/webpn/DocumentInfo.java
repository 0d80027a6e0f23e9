/*
 * Reads a published document's source id and access URL from the copied attributes, null when
 * either is unset.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.core.Resource;

public class DocumentInfo extends ResourceInfo {

    public DocumentInfo(Resource resource) {
        super(resource);
    }

    public String getInternalDocName() { return getAttribute("Citrix.IdAtSource"); }
    public String getDocumentURL() { return getAttribute("Citrix.AccessURL"); }
}
