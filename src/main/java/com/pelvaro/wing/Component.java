package com.pelvaro.wing;

/**
 * A part of the engine: it describes itself and lists its children.
 */
public interface Component {

    String getComponentDescription();

    int getComponentVersionMajor();

    int getComponentVersionMinor();

    long getComponentRevision();

    String getComponentVendor();

    Component[] getChildComponents();

    void destroy();
}
