/*
 * Defines the push type strings that a notification's "type" extra is compared against. It also
 * sets the JPush alias and tags for the device. setCustomTags uses the logged-in user's id as the
 * alias and the lower-case channel number as the only tag.
 */
package com.qualeno.meepo.util;

import android.content.Context;

import com.qualeno.lib.util.ChannelManager;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The push types a JPush notification carries in its "type" extra, and the device's push tags.
 */
public class MeepoPushUtil {

    /**
     * The constants are compared as plain strings, so their values must match what the push sender
     * puts in "type".
     */
    public static final String PUSH_TO_EVENT_LIST = "event_list";
    public static final String PUSH_TO_STRATEGY_LIST = "strategy_list";
    public static final String PUSH_TO_EVENT_DETAIL = "event_detail";
    public static final String PUSH_TO_STRATEGY_DEATIL = "strategy_detail";
    public static final String PUSH_TO_ANALYST = "analyst";

    /**
     * Only the application context is kept, so holding this helper does not hold on to the
     * activity that created it.
     */
    private final Context context;

    public MeepoPushUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Tags the device with the app's channel and aliases it with the logged-in user's id.
     */
    public void setCustomTags() {
        Set<String> tags = new HashSet<>();
        String channel = ChannelManager.getChannelNo_Lower();
        // An empty channel is left out, so the tag set may be empty.
        if (channel.length() > 0) {
            tags.add(channel);
        }
        // The alias and tags are set in one call. Each call sets the current user id and channel
        // together.
        JPushInterface.setAliasAndTags(context, LoginUtil.getUserId(), tags);
    }
}
