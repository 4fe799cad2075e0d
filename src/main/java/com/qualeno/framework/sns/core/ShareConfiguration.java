/*
 * Read-only holder of the share context and the auth redirect and scope. It is built only through
 * Builder, whose fields the constructor copies.
 */
package com.qualeno.framework.sns.core;

import android.content.Context;

/**
 * App-wide share settings: the context and the Weibo sign-in redirect and scope.
 */
public class ShareConfiguration {
    private final Context context;
    private final String redirectUrl;
    private final String scope;

    protected ShareConfiguration(Builder builder) {
        context = builder.context;
        redirectUrl = builder.redirectUrl;
        scope = builder.scope;
    }

    public Context getContext() {
        return context;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public static class Builder {
        private final Context context;
        private String redirectUrl;
        private String scope;

        public Builder(Context context) {
            // The application context is kept when there is one, so a configuration held for the
            // app's lifetime does not keep an Activity alive. Otherwise the given context is kept.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * Both values stay null when setAuth is never called.
         */
        public Builder setAuth(String redirectUrl, String scope) {
            this.redirectUrl = redirectUrl;
            this.scope = scope;
            return this;
        }

        public ShareConfiguration build() {
            return new ShareConfiguration(this);
        }
    }
}
