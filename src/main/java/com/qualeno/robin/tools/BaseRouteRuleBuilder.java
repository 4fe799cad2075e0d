package com.qualeno.robin.tools;

import android.net.Uri;

public abstract class BaseRouteRuleBuilder implements IRouteRuleBuilder {
    /**
     * Every setter changes this single builder, so one instance accumulates state across calls and
     * across repeated toUriString calls.
     */
    Uri.Builder uriBuilder = new Uri.Builder();

    @Override
    public IRouteRuleBuilder setScheme(String scheme) {
        uriBuilder.scheme(scheme);
        return this;
    }

    @Override
    public IRouteRuleBuilder setAuthority(String authority) {
        uriBuilder.authority(authority);
        return this;
    }

    @Override
    public IRouteRuleBuilder setPath(String path) {
        uriBuilder.path(path);
        return this;
    }

    @Override
    public IRouteRuleBuilder appendPath(String segment) {
        uriBuilder.appendPath(segment);
        return this;
    }

    @Override
    public IRouteRuleBuilder addQueryParameter(String key, String value) {
        uriBuilder.appendQueryParameter(key, value);
        return this;
    }

    public String toUriString() {
        return uriBuilder.build().toString();
    }
}
