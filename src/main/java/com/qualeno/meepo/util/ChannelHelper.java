/*
 * Returns the package's channel through PackerNg, or the default the caller passes when none is
 * found.
 */
package com.qualeno.meepo.util;

import android.content.Context;

import com.qualeno.framework.utilities.PackerNg;

/**
 * The channel the app was packed for, or the given default.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return PackerNg.getChannel(context, defaultChannel);
    }
}
