/*
 * Sends a share request to the chosen target and reports the outcome to a share listener, and
 * starts sign-in with WeChat, QQ or Alipay, reporting to an auth listener. share calls onStart
 * first and then picks a path by media. The WeChat, QQ and Weibo helpers build each SDK's request
 * from the param's subtype, COPY writes to the clipboard, and GENERIC opens the system chooser.
 * Any exception thrown on the way becomes onError. WeChat sign-in spans screens: auth stores the
 * listener in a static field, and onWxAuthResult, called later with WeChat's answer, takes the
 * listener and clears the field.
 */
package com.qualeno.framework.sns.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.qualeno.framework.sns.auth.listener.AuthListener;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamFile;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsEmoji;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.framework.sns.util.SharePlatformConfigHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares and third-party sign-in: turns a share param into the request of the chosen platform's SDK
 * (WeChat, QQ, Weibo, Alipay) or copies / sends it through the system.
 */
public final class WSCNShare {
    /**
     * Passed to every success callback. CODE_FAILED goes with errors raised in this class, while
     * QQ errors and WeChat sign-in failures carry the platform's own code.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = -1;

    private static ShareConfiguration configuration;
    /**
     * Listener of the single WeChat sign-in in flight. A second auth call before the answer
     * arrives replaces it, so only the later caller is told.
     */
    private static AuthListener pendingWxAuth;

    private WSCNShare() {
    }

    /**
     * Stored process-wide, and the last call wins.
     */
    public static void setConfiguration(ShareConfiguration config) {
        configuration = config;
    }

    public static ShareConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns nothing: every outcome reaches the listener. A null listener is swapped for an empty
     * anonymous one, so the calls below need no null checks.
     */
    public static void share(Activity activity, SocializeMedia media, BaseShareParam param, SocializeListeners.ShareListener listener) {
        SocializeListeners.ShareListener l = listener != null ? listener : new SocializeListeners.ShareListener() {
        };
        // onStart comes before any check, so even an unsupported media gets onStart and then
        // onError.
        l.onStart(media);
        // A null media or param throws inside this try and so reaches onError instead of escaping
        // to the caller.
        try {
            switch (media) {
                case WEIXIN:
                case WEIXIN_MOMENT:
                    shareToWechat(activity, media, param, l);
                    break;
                case QQ:
                    shareToQq(activity, param, l);
                    break;
                case SINA:
                    shareToSina(activity, param, l);
                    break;
                case COPY:
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // If the content is null or empty, the target URL is copied instead. The title
                    // becomes the clip's label.
                    String text = TextUtils.isEmpty(param.getContent()) ? param.getTargetUrl() : param.getContent();
                    clipboard.setPrimaryClip(ClipData.newPlainText(param.getTitle(), text));
                    l.onSuccess(media, CODE_SUCCESS);
                    break;
                case GENERIC:
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, param.getTitle())
                            .putExtra(Intent.EXTRA_TEXT, param.getContent());
                    // Success is reported as soon as the chooser opens; which app the user picks
                    // is not awaited.
                    activity.startActivity(Intent.createChooser(send, param.getTitle()));
                    l.onSuccess(media, CODE_SUCCESS);
                    break;
                default:
                    l.onError(media, CODE_FAILED, new UnsupportedOperationException("不支持的分享平台: " + media));
            }
        } catch (Exception e) {
            l.onError(media, CODE_FAILED, e);
        }
    }

    /**
     * Success here means only that sendReq handed the request to WeChat; what happens inside
     * WeChat is not waited for. WEIXIN and WEIXIN_MOMENT differ only in the scene.
     */
    private static void shareToWechat(Activity activity, SocializeMedia media, BaseShareParam param, SocializeListeners.ShareListener l) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, SharePlatformConfigHelper.getWechatAppId(), true);
        // Checked before registering, so a device without WeChat gets onError and no request is
        // built.
        if (!api.isWXAppInstalled()) {
            l.onError(media, CODE_FAILED, new IllegalStateException("未安装微信"));
            return;
        }
        api.registerApp(SharePlatformConfigHelper.getWechatAppId());
        WXMediaMessage message = new WXMediaMessage();
        ShareImage thumb = null;
        // The checks run in this order, and a param that matches several types takes the first
        // branch. Any other type goes as plain text of its content.
        if (param instanceof ShareParamsMiniProgram) {
            ShareParamsMiniProgram mini = (ShareParamsMiniProgram) param;
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = mini.getTargetUrl();
            // A mini-program param without its own user name falls back to the configured one.
            object.userName = TextUtils.isEmpty(mini.getUserName()) ? SharePlatformConfigHelper.getWechatMiniProgram() : mini.getUserName();
            object.path = mini.getMiniProgramPath();
            object.miniprogramType = mini.getMiniProgramType();
            message.mediaObject = object;
            thumb = mini.getThumb();
        } else if (param instanceof ShareParamWebPage) {
            message.mediaObject = new WXWebpageObject(param.getTargetUrl());
            thumb = ((ShareParamWebPage) param).getThumb();
        } else if (param instanceof ShareParamImage) {
            ShareImage image = ((ShareParamImage) param).getImage();
            Bitmap bitmap = image == null ? null : image.toBitmap(activity);
            // A decodable image is sent as a bitmap. Otherwise the local file path is used, or the
            // image URL when there is no file.
            WXImageObject object = bitmap != null ? new WXImageObject(bitmap) : new WXImageObject();
            if (bitmap == null && image != null) {
                object.imagePath = image.getFile() != null ? image.getFile().getAbsolutePath() : image.getUrl();
            }
            message.mediaObject = object;
        } else if (param instanceof ShareParamsEmoji) {
            message.mediaObject = new WXEmojiObject(((ShareParamsEmoji) param).getPath());
        } else if (param instanceof ShareParamFile) {
            // A file param whose getFile returns null throws here, and the exception ends in
            // share's onError.
            message.mediaObject = new WXFileObject(((ShareParamFile) param).getFile().getAbsolutePath());
        } else {
            message.mediaObject = new WXTextObject(param.getContent());
        }
        message.title = param.getTitle();
        message.description = param.getContent();
        // Only mini-program and web-page params carry a thumb.
        Bitmap thumbBitmap = thumb == null ? null : thumb.toBitmap(activity);
        if (thumbBitmap != null) {
            // Scaled to exactly 150x150 whatever the aspect, so a 300x200 thumb is stretched to a
            // square.
            message.setThumbImage(Bitmap.createScaledBitmap(thumbBitmap, 150, 150, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Milliseconds since the epoch, so two shares in the same millisecond get the same
        // transaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = media == SocializeMedia.WEIXIN_MOMENT ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (api.sendReq(req)) {
            l.onSuccess(media, CODE_SUCCESS);
        } else {
            l.onError(media, CODE_FAILED, new IllegalStateException("微信分享失败"));
        }
    }

    /**
     * A pure image share is sent only for an image param with no target URL and a local file.
     * Anything else is sent as title, summary and link, with the image given only by URL, so a
     * local file is ignored in that case. Results arrive later through the IUiListener.
     */
    private static void shareToQq(Activity activity, BaseShareParam param, SocializeListeners.ShareListener l) {
        Bundle bundle = new Bundle();
        ShareImage image = imageOf(param);
        if (param instanceof ShareParamImage && TextUtils.isEmpty(param.getTargetUrl()) && image != null && image.getFile() != null) {
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image.getFile().getAbsolutePath());
        } else {
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, param.getTitle());
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, param.getContent());
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, param.getTargetUrl());
            if (image != null && image.getUrl() != null) {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image.getUrl());
            }
        }
        Tencent.createInstance(SharePlatformConfigHelper.getQqAppId(), activity).shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                l.onSuccess(SocializeMedia.QQ, CODE_SUCCESS);
            }

            @Override
            public void onError(UiError error) {
                // Carries QQ's own error code, not CODE_FAILED.
                l.onError(SocializeMedia.QQ, error.errorCode, new Exception(error.errorMessage));
            }

            @Override
            public void onCancel() {
                l.onCancel(SocializeMedia.QQ);
            }
        });
    }

    /**
     * The text is always the content. The image is sent as a bitmap when it can be decoded, and as
     * its URL otherwise. Success is reported right after shareMessage, without waiting for Weibo's
     * answer.
     */
    private static void shareToSina(Activity activity, BaseShareParam param, SocializeListeners.ShareListener l) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = param.getContent();
        ShareImage image = imageOf(param);
        if (image != null) {
            message.imageObject = new ImageObject();
            Bitmap bitmap = image.toBitmap(activity);
            if (bitmap != null) {
                message.imageObject.setImageObject(bitmap);
            } else {
                message.imageObject.imagePath = image.getUrl();
            }
        }
        WbShareHandler handler = new WbShareHandler(activity);
        // Registration runs after the message is built; if it fails, onError is sent and nothing
        // is shared.
        if (!handler.registerApp()) {
            l.onError(SocializeMedia.SINA, CODE_FAILED, new IllegalStateException("微博分享失败"));
            return;
        }
        handler.shareMessage(message, false);
        l.onSuccess(SocializeMedia.SINA, CODE_SUCCESS);
    }

    /**
     * Returns the image for image params and the thumb for web-page and mini-program params.
     * Emoji, file and plain params get null, so QQ and Weibo send them without a picture.
     */
    private static ShareImage imageOf(BaseShareParam param) {
        if (param instanceof ShareParamImage) {
            return ((ShareParamImage) param).getImage();
        } else if (param instanceof ShareParamWebPage) {
            return ((ShareParamWebPage) param).getThumb();
        } else if (param instanceof ShareParamsMiniProgram) {
            return ((ShareParamsMiniProgram) param).getThumb();
        }
        return null;
    }

    /**
     * Same as auth.
     */
    public static void authorize(Activity activity, SocializeMedia media, AuthListener listener) {
        auth(activity, media, listener);
    }

    /**
     * Only an unsupported media or a missing WeChat app is reported before returning. WeChat, QQ
     * and Alipay results arrive later: WeChat's through onWxAuthResult, QQ's through the
     * IUiListener, and Alipay's on the main thread.
     */
    public static void auth(Activity activity, SocializeMedia media, AuthListener listener) {
        switch (media) {
            case WEIXIN:
                IWXAPI api = WXAPIFactory.createWXAPI(activity, SharePlatformConfigHelper.getWechatAppId(), true);
                if (!api.isWXAppInstalled()) {
                    listener.onAuthFailure(media, CODE_FAILED, new IllegalStateException("未安装微信"));
                    return;
                }
                api.registerApp(SharePlatformConfigHelper.getWechatAppId());
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // A millisecond timestamp, which is not compared again when onWxAuthResult is
                // called.
                req.state = String.valueOf(System.currentTimeMillis());
                // Stored before sendReq so that the answer, when it comes back, finds the
                // listener.
                pendingWxAuth = listener;
                api.sendReq(req);
                break;
            case QQ:
                Tencent.createInstance(SharePlatformConfigHelper.getQqAppId(), activity).login(activity, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Map<String, String> info = new HashMap<>();
                        // The whole QQ response is handed over as one string under the key
                        // response, for the caller to parse.
                        info.put("response", String.valueOf(response));
                        listener.onAuthSuccess(media, CODE_SUCCESS, info);
                    }

                    @Override
                    public void onError(UiError error) {
                        listener.onAuthFailure(media, error.errorCode, new Exception(error.errorMessage));
                    }

                    @Override
                    public void onCancel() {
                        listener.onAuthCancel();
                    }
                });
                break;
            case ALIPAY:
                // AuthTask.authV2 blocks, so it runs on a new thread. Both outcomes are posted
                // back so that the listener runs on the main thread.
                Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        Map<String, String> result = new AuthTask(activity).authV2(SharePlatformConfigHelper.getAlipayAuthParam(), true);
                        // Any answer that returns without throwing counts as success. The caller
                        // reads resultStatus in the info to tell a cancel or failure.
                        main.post(() -> listener.onAuthSuccess(media, CODE_SUCCESS, parseAlipayResult(result)));
                    } catch (Exception e) {
                        main.post(() -> listener.onAuthFailure(media, CODE_FAILED, e));
                    }
                }).start();
                break;
            default:
                listener.onAuthFailure(media, CODE_FAILED, new UnsupportedOperationException("不支持的登录平台: " + media));
        }
    }

    /** Alipay answers resultStatus plus result "k1=v1&k2=v2..."; the pairs of the result become the info. */
    private static Map<String, String> parseAlipayResult(Map<String, String> raw) {
        // Keeps every raw entry, including resultStatus and result, then adds each key=value pair
        // split at its first '='. For example, a=1&b=&=x&c gives a to 1 and b to an empty value,
        // and drops =x and c. Values are not decoded, and a pair whose key matches a raw key
        // overwrites it.
        Map<String, String> info = new HashMap<>(raw);
        String result = raw.get("result");
        if (result != null) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    info.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return info;
    }

    /** A WeChat sign-in answer (code) handed on from the WeChat entry screen. */
    public static void onWxAuthResult(int errCode, String code) {
        // The listener is taken and cleared before dispatch, so a repeated or late answer finds
        // nothing and is dropped.
        AuthListener listener = pendingWxAuth;
        pendingWxAuth = null;
        if (listener == null) {
            return;
        }
        // 0 is success and -2 is treated as the user's cancel. Any other code is passed on as the
        // failure code.
        if (errCode == 0) {
            Map<String, String> info = new HashMap<>();
            info.put("code", code);
            listener.onAuthSuccess(SocializeMedia.WEIXIN, CODE_SUCCESS, info);
        } else if (errCode == -2) {
            listener.onAuthCancel();
        } else {
            listener.onAuthFailure(SocializeMedia.WEIXIN, errCode, new Exception("微信登录失败: " + errCode));
        }
    }

    /**
     * Every activity result is passed on to the Tencent SDK, whatever the request code. QQ share
     * and login answers come back as activity results, and the SDK reads them here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
