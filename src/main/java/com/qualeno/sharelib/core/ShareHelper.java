/*
 * Static facade that forwards configuration, sign-in and activity results to WSCNShare and holds
 * one shared handler for WeChat callbacks. It keeps no state of its own besides that handler.
 */
package com.qualeno.sharelib.core;

import android.app.Activity;
import android.content.Intent;

import com.qualeno.framework.sns.core.ShareConfiguration;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.WSCNShare;
import com.qualeno.meepo.share.ShareCallback;
import com.qualeno.meepo.share.ShareEventHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Older entry to the share library: third-party sign-in and the handlers the WeChat entry screen
 * hands its answers to.
 */
public final class ShareHelper {

    /**
     * One instance for the whole app. Only SendAuth responses are forwarded, with their errCode
     * and code, and incoming requests are ignored.
     */
    private static final ShareEventHandler SHARE_EVENT_HANDLER = new ShareEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp instanceof SendAuth.Resp) {
                WSCNShare.onWxAuthResult(resp.errCode, ((SendAuth.Resp) resp).code);
            }
        }
    };

    private ShareHelper() {
    }

    public static void setConfiguration(ShareConfiguration configuration) {
        WSCNShare.setConfiguration(configuration);
    }

    /**
     * Goes to WSCNShare.auth for the given media, so calling it starts that auth flow with
     * callback attached.
     */
    public static void share(Activity activity, SocializeMedia media, ShareCallback callback) {
        WSCNShare.auth(activity, media, callback);
    }

    /**
     * Results are passed through unchanged; the library sees only the results the host Activity
     * hands over here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WSCNShare.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returned as Object; every call gives the same instance.
     */
    public static Object getShareEventHandler() {
        return SHARE_EVENT_HANDLER;
    }

    /** No further WeChat handler is registered in this app. */
    public static Object getWxResponseHandler() {
        return null;
    }
}
