/*
 * One farm's token check held as an object: a subclass implements Invoke using the protected
 * source, and MultiFarmAuthModeInvoker calls each functor in array order and combines their
 * results by mode.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Source;

/**
 * One farm's check of a token, for MultiFarmAuthModeInvoker.
 */
public abstract class MultiAuthFunctor {

    protected Source source;

    public MultiAuthFunctor(Source source) {
        this.source = source;
    }

    public abstract AccessTokenValidity Invoke(AccessToken token) throws SourceIOException;
}
