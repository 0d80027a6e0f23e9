/*
 * Exposes a session's host id, host id type and session id from the copied attributes, each null
 * when unset.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.core.Resource;

public class SessionInfo extends ResourceInfo {

    public SessionInfo(Resource resource) {
        super(resource);
    }

    public String getHostId() { return getAttribute("Citrix.MPS.HostId"); }
    public String getHostIdType() { return getAttribute("Citrix.MPS.HostId.Type"); }
    public String getSessionId() { return getAttribute("Citrix.MPS.SessionId"); }
}
