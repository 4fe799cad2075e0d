/*
 * Splits interception into a test and an action: InterceptorChain calls handle only after matches
 * returns true.
 */
package com.qualeno.robin.interceptor;

/**
 * Takes over a URL before the router matches it against the route table.
 */
public interface Interceptor {

    boolean matches(String uri);

    /**
     * @return true when the URL was handled and the router must not open it
     */
    boolean handle(String uri);
}
