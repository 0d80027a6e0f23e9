/*
 * Field-backed implementation of AccessPrefs: each setter stores its argument as given and the
 * matching getter returns it, with no checks or defaults, so passing null to a setter returns that
 * preference to unset. An instance does nothing beyond hold these values for whoever reads them.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.KeyPassthroughOption;

/**
 * Launch preferences, all null until set.
 */
public class AccessPrefsImpl implements AccessPrefs {

    private AppDisplaySize appDisplaySize;
    /**
     * Boolean rather than boolean so that null can mean not chosen; a caller must test for null
     * before unboxing, because unboxing a null Boolean throws NullPointerException.
     */
    private Boolean seamless;
    private AudioQuality audioQuality;
    private ColorDepth colorDepth;
    private KeyPassthroughOption keyPassthroughOption;
    private Boolean specialFolderRedirectionEnabled;
    private Boolean passthroughAuth;
    private Boolean smartCardAuth;

    public AppDisplaySize getAppDisplaySize() { return appDisplaySize; }
    public void setAppDisplaySize(AppDisplaySize size) { appDisplaySize = size; }
    public Boolean getSeamless() { return seamless; }
    public void setSeamless(Boolean seamless) { this.seamless = seamless; }
    public AudioQuality getAudioQuality() { return audioQuality; }
    public void setAudioQuality(AudioQuality quality) { audioQuality = quality; }
    public ColorDepth getColorDepth() { return colorDepth; }
    public void setColorDepth(ColorDepth depth) { colorDepth = depth; }
    public KeyPassthroughOption getKeyPassthroughOption() { return keyPassthroughOption; }
    public void setKeyPassthroughOption(KeyPassthroughOption option) { keyPassthroughOption = option; }
    public Boolean getSpecialFolderRedirectionEnabled() { return specialFolderRedirectionEnabled; }
    public void setSpecialFolderRedirectionEnabled(Boolean enabled) { specialFolderRedirectionEnabled = enabled; }
    /**
     * Same null rule as seamless: read this as Boolean and test for null before using it as a
     * boolean.
     */
    public Boolean getPassthroughAuth() { return passthroughAuth; }
    public void setPassthroughAuth(Boolean passthrough) { passthroughAuth = passthrough; }
    public Boolean getSmartCardAuth() { return smartCardAuth; }
    public void setSmartCardAuth(Boolean smartCard) { smartCardAuth = smartCard; }
}
