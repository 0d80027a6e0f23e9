/*
 * The single method a resource's launch behaviour implements: from details, context and parameters
 * it returns the launch info, or throws SourceIOException when the farm fails.
 */
package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

import java.util.Map;

/**
 * The launch behaviour of a resource.
 */
public interface MPSLaunch {

    CommonAppLaunchInfo launch(Map details, Context context, AppLaunchParams params) throws SourceIOException;
}
