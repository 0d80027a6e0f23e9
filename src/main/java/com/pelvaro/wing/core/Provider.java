/*
 * Finds resources for a query in a context; Aggregator and every Source implement it.
 */
package com.pelvaro.wing.core;

import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;

public interface Provider extends Component {

    ResourceSet findResources(Query query, Context context) throws SourceIOException;
}
