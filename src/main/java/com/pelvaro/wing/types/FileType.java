/*
 * Holds one file type's name, description, extensions, MIME types, flags and parameters, all set
 * once in the constructor with no setters.
 */
package com.pelvaro.wing.types;

/**
 * A file type an application opens.
 */
public class FileType {

    private String name;
    private String description;
    private String[] supportedExtensions;
    private String[] supportedMIMETypes;
    private boolean farmDefault;
    private boolean overwrite;
    private String parameters;

    public FileType(String name, String description, String[] supportedExtensions, String[] supportedMIMETypes,
                    boolean farmDefault, boolean overwrite, String parameters) {
        this.name = name;
        this.description = description;
        // The arrays are stored as passed and returned as they are by the getters, so changing
        // them later changes this object.
        this.supportedExtensions = supportedExtensions;
        this.supportedMIMETypes = supportedMIMETypes;
        this.farmDefault = farmDefault;
        this.overwrite = overwrite;
        this.parameters = parameters;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String[] getSupportedExtensions() { return supportedExtensions; }
    public String[] getSupportedMIMETypes() { return supportedMIMETypes; }
    public boolean isFarmDefault() { return farmDefault; }
    public boolean isOverwrite() { return overwrite; }
    public String getParameters() { return parameters; }
}
