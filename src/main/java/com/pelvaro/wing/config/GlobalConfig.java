/*
 * Holds settings that span all farms, here the multi-farm authentication mode, ALL or ANY, which
 * sets how farms' token checks combine.
 */
package com.pelvaro.wing.config;

import com.pelvaro.wing.types.MultiFarmAuthMode;

public class GlobalConfig {

    private MultiFarmAuthMode multiFarmAuthenticationMode;

    public GlobalConfig(MultiFarmAuthMode multiFarmAuthenticationMode) {
        this.multiFarmAuthenticationMode = multiFarmAuthenticationMode;
    }

    public MultiFarmAuthMode getMultiFarmAuthenticationMode() { return multiFarmAuthenticationMode; }
}
