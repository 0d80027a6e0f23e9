package com.pelvaro.wing.types;

/**
 * Where key combinations such as Alt+Tab go: the local desktop, the remote one, or the remote one
 * in full screen only.
 */
public class KeyPassthroughOption {

    public static final KeyPassthroughOption LOCAL = new KeyPassthroughOption("Local");
    public static final KeyPassthroughOption REMOTE = new KeyPassthroughOption("Remote");
    public static final KeyPassthroughOption FULLSCREEN_ONLY = new KeyPassthroughOption("FullScreenOnly");

    private String name;

    private KeyPassthroughOption(String name) {
        this.name = name;
    }

    public String toString() { return name; }
}
