package com.pelvaro.wing;

/**
 * The file a streaming client reads to stream an application: sections of key=value lines like an
 * ICA file.
 */
public class RADFile extends ICAFile {
}
