package com.pelvaro.wing.types;

public class AudioQuality {

    public static final AudioQuality OFF = new AudioQuality("off");
    public static final AudioQuality LOW = new AudioQuality("low");
    public static final AudioQuality MEDIUM = new AudioQuality("medium");
    public static final AudioQuality HIGH = new AudioQuality("high");

    private String name;

    private AudioQuality(String name) {
        this.name = name;
    }

    public String toString() { return name; }
}
