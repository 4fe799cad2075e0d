/*
 * Declares chainable setters for a route URI; each returns the builder so calls can be strung
 * together.
 */
package com.qualeno.robin.tools;

public interface IRouteRuleBuilder {
    IRouteRuleBuilder setScheme(String scheme);

    IRouteRuleBuilder setAuthority(String authority);

    IRouteRuleBuilder setPath(String path);

    IRouteRuleBuilder appendPath(String segment);

    IRouteRuleBuilder addQueryParameter(String key, String value);
}
