/*
 * Adds to the application getters whether a desktop can be powered off, false when unset.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.core.Resource;

public class DesktopInfo extends ApplicationInfo {

    public DesktopInfo(Resource resource) {
        super(resource);
    }

    public boolean canPowerOff() { return getBoolean("Citrix.MPS.DesktopCanPowerOff"); }
}
