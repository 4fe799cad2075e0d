/*
 * Holds the interceptors for Router and offers each URL to them in turn.
 */
package com.qualeno.robin.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Interceptors in the order they were added; the first one that matches and handles a URL ends it.
 */
public class InterceptorChain {

    private final List<Interceptor> interceptors = new ArrayList<>();

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public boolean intercept(String uri) {
        for (Interceptor interceptor : interceptors) {
            // A match whose handle returns false passes the URL on to later interceptors; an empty
            // chain returns false.
            if (interceptor.matches(uri) && interceptor.handle(uri)) {
                return true;
            }
        }
        return false;
    }
}
