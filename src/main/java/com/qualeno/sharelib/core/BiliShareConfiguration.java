/*
 * A ShareConfiguration subclass that can be created only through its Builder.
 */
package com.qualeno.sharelib.core;

import android.content.Context;

import com.qualeno.framework.sns.core.ShareConfiguration;

/**
 * The share settings under the older name.
 */
public class BiliShareConfiguration extends ShareConfiguration {

    private BiliShareConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends ShareConfiguration.Builder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * Overridden only to narrow the return type, so setAuth(...).build() yields a
         * BiliShareConfiguration without a cast.
         */
        @Override
        public Builder setAuth(String redirectUrl, String scope) {
            super.setAuth(redirectUrl, scope);
            return this;
        }

        @Override
        public BiliShareConfiguration build() {
            return new BiliShareConfiguration(this);
        }
    }
}
