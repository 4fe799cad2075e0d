/*
 * Static helpers that pass each share platform's credentials straight to
 * SharePlatformConfigHelper; the class has no instances.
 */
package com.qualeno.meepo.share;

import com.qualeno.framework.sns.util.SharePlatformConfigHelper;

/**
 * Registers the share platforms' app keys (older start-up path).
 */
public final class ShareAppRegistry {
    private ShareAppRegistry() {
    }

    public static void registerQq(String appId, String appKey) {
        SharePlatformConfigHelper.configureQq(appId, appKey);
    }

    public static void registerSina(String appKey) {
        SharePlatformConfigHelper.configureSina(appKey);
    }

    public static void registerWechat(String appId, String appSecret) {
        // The mini-program setting is read back from the helper and passed unchanged, so
        // registering new keys keeps it.
        SharePlatformConfigHelper.configureWechat(appId, appSecret, SharePlatformConfigHelper.getWechatMiniProgram());
    }
}
