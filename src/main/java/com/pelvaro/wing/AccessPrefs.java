/*
 * Pairs a getter with a setter for each launch preference, covering display, sound, colour,
 * keyboard, folder redirection and two sign-in options. The flags are Boolean objects rather than
 * boolean so each can stay null as not set; AccessPrefsImpl keeps them as plain fields and
 * AppLaunchInfo carries an instance into an ICA launch.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.KeyPassthroughOption;

/**
 * The user's launch preferences; null means not set.
 */
public interface AccessPrefs {

    AppDisplaySize getAppDisplaySize();
    void setAppDisplaySize(AppDisplaySize size);
    Boolean getSeamless();
    void setSeamless(Boolean seamless);
    AudioQuality getAudioQuality();
    void setAudioQuality(AudioQuality quality);
    ColorDepth getColorDepth();
    void setColorDepth(ColorDepth depth);
    KeyPassthroughOption getKeyPassthroughOption();
    void setKeyPassthroughOption(KeyPassthroughOption option);
    Boolean getSpecialFolderRedirectionEnabled();
    void setSpecialFolderRedirectionEnabled(Boolean enabled);
    Boolean getPassthroughAuth();
    void setPassthroughAuth(Boolean passthrough);
    Boolean getSmartCardAuth();
    void setSmartCardAuth(Boolean smartCard);
}
