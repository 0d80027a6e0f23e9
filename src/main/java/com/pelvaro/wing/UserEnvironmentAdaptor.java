package com.pelvaro.wing;

import java.util.Map;

/**
 * The state a user's environment keeps between calls.
 */
public interface UserEnvironmentAdaptor extends Component {

    Map getSessionCache();

    Map getSessionState();

    Map getClientSessionState();

    Map getUserState();

    Map getDeviceState();

    void commitState();

    boolean isCommitted();
}
