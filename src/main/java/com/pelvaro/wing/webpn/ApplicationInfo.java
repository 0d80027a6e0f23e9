/*
 * Adds published-application getters over the copied attributes: names, cookies, client and file
 * types, display settings and the SSL flag. Each typed getter casts the stored values, so each
 * attribute must hold objects of the matching type.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ClientCookie;
import com.pelvaro.wing.types.ClientType;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.EncryptionLevel;
import com.pelvaro.wing.types.FileType;

public class ApplicationInfo extends ResourceInfo {

    public ApplicationInfo(Resource resource) {
        super(resource);
    }

    public String getInternalAppName() { return getAttribute("Citrix.IdAtSource"); }

    /**
     * Gives an empty array, never null, when the attribute is absent.
     */
    public ClientCookie[] getClientCookies() {
        return (ClientCookie[]) getValues("Citrix.MPS.Cookies", new ClientCookie[0]);
    }

    public ClientType[] getClientTypes() {
        return (ClientType[]) getValues("Citrix.MPS.AccessClient", new ClientType[0]);
    }

    public FileType[] getFileTypes() {
        return (FileType[]) getValues("Citrix.MPS.PlaysFileType", new FileType[0]);
    }

    /**
     * These four give the first stored value, or null when the attribute is unset or empty.
     */
    public AppDisplaySize getDisplaySize() { return (AppDisplaySize) getValue("Citrix.MPS.AppDisplaySize"); }
    public ColorDepth getColorDepth() { return (ColorDepth) getValue("Citrix.MPS.ColorDepth"); }
    public AudioQuality getAudioQuality() { return (AudioQuality) getValue("Citrix.MPS.AudioQuality"); }
    public EncryptionLevel getEncryptionLevel() { return (EncryptionLevel) getValue("Citrix.MPS.Encryption"); }
    public boolean getSSLEnabled() { return getBoolean("Citrix.MPS.SSLEnabled"); }
}
