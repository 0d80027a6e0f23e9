/*
 * A parsed desktop control request: it carries the request context, resolves the target resource
 * and produces the response text, with token and resource failures reported as checked exceptions.
 */
package com.pelvaro.wing.pnagent;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.webpn.ResourceInfo;

public interface DesktopControlRequest {

    RequestContext getContext();

    ResourceInfo getTarget() throws AccessTokenException, ResourceUnavailableException, NoSuchResourceException;

    String getResponse() throws AccessTokenException, ResourceUseException, NoSuchResourceException;
}
