/*
 * Adds tracking query parameters, the user's share key and a random trace id, to outgoing share
 * links before they are sent. attachShareParams chooses which URLs to tag by the parameter type,
 * and addTrackingParams rewrites one URL string.
 */
package com.qualeno.meepo.base.share;

import android.net.Uri;
import android.text.TextUtils;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.bean.user.UserInfo;

import java.util.UUID;

public class ShareCompatParams {
    private static final String TRACE_ID_PARAM = "traceId";
    private static final String SHARE_KEY_PARAM = "shareKey";

    /**
     * Changes and returns the same param object. Mini-program params get both the mini-program
     * path and the target URL tagged, web pages only the target URL, and other types pass through
     * unchanged.
     */
    public static BaseShareParam attachShareParams(SocializeMedia target, BaseShareParam param) {
        if (param instanceof ShareParamsMiniProgram) {
            ShareParamsMiniProgram programParam = (ShareParamsMiniProgram) param;
            String miniProgramPath = programParam.getMiniProgramPath();
            programParam.setMiniProgramPath(addTrackingParams(miniProgramPath));
            param.setTargetUrl(addTrackingParams(param.getTargetUrl()));
        }else if(param instanceof ShareParamWebPage){
            param.setTargetUrl(addTrackingParams(param.getTargetUrl()));
        }
        return param;
    }

    // Appends the user's share key and a random trace id unless the url already carries them
    public static String addTrackingParams(String url) {
        // If parsing or building throws, url is left as passed in, so the caller gets the original
        // string back.
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            UserInfo userInfo = AccountBusinessUtil.getUserInfo();
            // Without a signed-in user no share key is added, but a trace id still is.
            if (userInfo != null) {
                // An empty value counts as missing, so "x?shareKey=" gets a second shareKey
                // appended.
                if (TextUtils.isEmpty(uri.getQueryParameter(SHARE_KEY_PARAM))) {
                    builder.appendQueryParameter(SHARE_KEY_PARAM, userInfo.share_key);
                }
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(TRACE_ID_PARAM))) {
                // A new UUID is made on each call, so sharing the same link twice gives two
                // different trace ids. For example, "p?a=1" becomes
                // "p?a=1&shareKey=K&traceId=<uuid>".
                builder.appendQueryParameter(TRACE_ID_PARAM, UUID.randomUUID().toString());
            }
            url = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
