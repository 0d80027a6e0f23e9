package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

/**
 * The power-off behaviour of a desktop.
 */
public interface MPSDesktopControl {

    void powerOff(Context context) throws SourceIOException;
}
