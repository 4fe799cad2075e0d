/*
 * Builds and sends social shares for one activity. A Builder collects the title, content, URLs,
 * image sources, a share type and an optional ready-made BaseShareParam. show opens the picker
 * dialog, and each pick either reuses that param or builds a new one for the chosen target in
 * createShareParam. Every path ends in shareWithParam, which adds tracking parameters and hands
 * off to WSCNShare. Its internal listener shows a toast for each outcome and then forwards it to
 * the caller's listener. onActivityResult passes results on only for the same activity instance.
 */
package com.qualeno.meepo.base.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.sns.core.SocializeListeners;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.WSCNShare;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamText;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.view.DefaultShareDialog;

public final class ShareHelper {

    private final FragmentActivity activity;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final String url;
    private final SocializeListeners.ShareListener listener;
    private final String extraText;
    private final String miniProgramPath;
    private final int miniProgramType;
    /**
     * When set, it replaces shareType and all the content fields for picks made in the dialog.
     */
    private final BaseShareParam shareParam;
    private final Bitmap bitmap;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_WEB_PAGE = 2;
    public static final int TYPE_MINI_PROGRAM = 3;
    /**
     * One of the TYPE_ constants. The Builder default of 0 means TYPE_TEXT, and unknown values
     * also fall back to text.
     */
    private final int shareType;

    private DefaultShareDialog.OnItemClickListener itemClickListener = new DefaultShareDialog.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ShareTarget target) {
            // The same prebuilt object is passed on every pick. Tracking keys it already carries
            // are kept and not appended again.
            if (shareParam != null) {
                shareWithParam(target.media, shareParam);
            } else {
                shareTo(target);
            }
        }
    };

    private SocializeListeners.ShareListener shareListener = new SocializeListeners.ShareListener() {
        @Override
        public void onStart(SocializeMedia share_media) {
            if (listener != null) {
                listener.onStart(share_media);
            }
        }

        @Override
        public void onProgress(SocializeMedia share_media, String msg) {
            if (listener != null) {
                listener.onProgress(share_media, msg);
            }
        }

        @Override
        public void onSuccess(SocializeMedia share_media, int errorCode) {
            // Shows the failure toast when the code is not CODE_SUCCESS, then forwards the code
            // unchanged.
            if (errorCode == WSCNShare.CODE_SUCCESS) {
                Toast toast = Toast.makeText(getContext(), R.string.share_success, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            } else {
                Toast toast = Toast.makeText(getContext(), R.string.share_failure, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            if (listener != null) {
                listener.onSuccess(share_media, errorCode);
            }
        }

        @Override
        public void onError(SocializeMedia share_media, int errorCode, Throwable e) {
            Toast toast = Toast.makeText(getContext(), R.string.share_failure, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            // A second toast shows the error's own message when it has one.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Toast toast1 = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                toast1.show();
                VdsAgent.showToast(toast1);
            }
            if (listener != null) {
                listener.onError(share_media, errorCode, e);
            }
        }

        @Override
        public void onCancel(SocializeMedia share_media) {
            Toast toast = Toast.makeText(getContext(), R.string.share_cancel, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            if (listener != null) {
                listener.onCancel(share_media);
            }
        }
    };

    private ShareHelper(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.content = builder.content;
        this.imageUrl = builder.imageUrl;
        this.url = builder.url;
        this.shareType = builder.shareType;
        this.listener = builder.listener;
        this.extraText = builder.extraText;
        this.miniProgramPath = builder.miniProgramPath;
        this.miniProgramType = builder.miniProgramType;
        this.bitmap = builder.bitmap;
        this.shareParam = builder.shareParam;
        // The check runs after all fields are copied; a null activity stops construction with a
        // NullPointerException.
        if (activity == null) {
            throw new NullPointerException();
        }
    }

    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Compares by reference, so results from any other activity instance are ignored.
        if (this.activity == activity) {
            WSCNShare.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void show() {
        DefaultShareDialog.show(activity, itemClickListener);
    }

    public void shareWithParam(SocializeMedia target, BaseShareParam param) {
        // Tracking params are attached to the param in place before sending.
        param = ShareCompatParams.attachShareParams(target, param);
        WSCNShare.share(activity, target, param, shareListener);
    }

    public void shareTo(ShareTarget target) {
        BaseShareParam param = createShareParam(target.media);
        if (param == null) {
            return;
        }
        shareWithParam(target.media, param);
    }

    /**
     * Shares straight to one media without the dialog. Unlike a dialog pick, it always builds from
     * the fields and ignores shareParam.
     */
    public void shareVia(SocializeMedia media) {
        BaseShareParam param = createShareParam(media);
        if (param == null) {
            return;
        }
        shareWithParam(media, param);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Picks the param class from shareType and the target, then rewrites the content for some
     * targets. Every switch branch assigns param, so the result is never null here.
     */
    public BaseShareParam createShareParam(SocializeMedia target) {
        BaseShareParam param;
        switch (shareType) {
            case TYPE_TEXT:
                param = new ShareParamText(title, content, url);
                break;
            case TYPE_IMAGE:
                param = new ShareParamImage(title, content, url);
                ((ShareParamImage) param).setImage(createShareImage(true));
                break;
            case TYPE_WEB_PAGE:
                // The SINA target gets an image param that uses the remote image when imageUrl is
                // set. Other targets get a web page whose thumbnail is always the bundled share
                // icon, because createShareImage(false) ignores imageUrl.
                if (target == SocializeMedia.SINA) {
                    param = new ShareParamImage(title, content, url);
                    ((ShareParamImage) param).setImage(createShareImage(true));
                } else {
                    param = new ShareParamWebPage(title, content, url);
                    ((ShareParamWebPage) param).setImage(createShareImage(false));
                }
                break;
            case TYPE_MINI_PROGRAM:
                if (target == SocializeMedia.WEIXIN) {
                    param = new ShareParamsMiniProgram(title, content, url);
                    // Image order for the WEIXIN mini program: a usable (non-recycled) bitmap
                    // first, then the bundled mini-program icon when imageUrl is empty, otherwise
                    // the remote image.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ((ShareParamsMiniProgram) param).setImage(new ShareImage(bitmap));
                    } else if (TextUtils.isEmpty(imageUrl)) {
                        ((ShareParamsMiniProgram) param).setImage(new ShareImage(R.mipmap.ic_share_wechat_mini_program));
                    } else {
                        ((ShareParamsMiniProgram) param).setImage(createShareImage(true));
                    }

                    ((ShareParamsMiniProgram) param).setMiniProgramPath(miniProgramPath);
                    ((ShareParamsMiniProgram) param).setMiniProgramType(miniProgramType);
                } else {
                    // Targets other than WEIXIN in a mini-program share get the same choice as
                    // TYPE_WEB_PAGE.
                    if (target == SocializeMedia.SINA) {
                        param = new ShareParamImage(title, content, url);
                        ((ShareParamImage) param).setImage(createShareImage(true));
                    } else {
                        param = new ShareParamWebPage(title, content, url);
                        ((ShareParamWebPage) param).setImage(createShareImage(false));
                    }
                }
                break;
            default:
                param = new ShareParamText(title, content, url);
                break;
        }

        // Example: title A, content B, url u and no extra text give the content "【A】 B u". A null
        // field appears as the text "null" through string concatenation.
        if (target == SocializeMedia.SINA) {
            if (!TextUtils.isEmpty(extraText)) {
                param.setContent("【" + title + "】 " + content + " " + url + "  " + extraText);
            } else {
                param.setContent("【" + title + "】 " + content + " " + url);
            }

            // The target URL becomes a single space, so SINA gets the link only inside the content
            // text.
            param.setTargetUrl(" ");

        } else if (target == SocializeMedia.GENERIC
                || target == SocializeMedia.COPY) {
            // GENERIC and COPY get the content and url joined by one space, e.g. "B u".
            param.setContent(content + " " + url);
        }
        return param;
    }

    /**
     * Returns the remote image only when img is true and imageUrl is not empty; otherwise it
     * returns the bundled share icon.
     */
    private ShareImage createShareImage(boolean img) {
        if (img && !TextUtils.isEmpty(imageUrl )){
            return new ShareImage(imageUrl);
        }
        return new ShareImage(R.mipmap.ic_share_icon);
    }

    /**
     * Setters return the builder for chaining. Nothing is checked until build, where only a null
     * activity is rejected.
     */
    public static class Builder {
        private FragmentActivity activity;
        private String title;
        private String content;
        private String imageUrl;
        private String url;
        private String extraText;
        private SocializeListeners.ShareListener listener;
        private String miniProgramPath;
        private int miniProgramType;

        private Bitmap bitmap;

        private BaseShareParam shareParam;

        private int shareType;

        /**
         * Same as the constructor, offered as a static entry point for chaining.
         */
        public static Builder from(FragmentActivity activity) {
            return new Builder(activity);
        }

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShareType(int type) {
            this.shareType = type;
            return this;
        }

        public Builder setExtraText(String content) {
            this.extraText = content;
            return this;
        }

        public Builder setMiniProgramPath(String path) {
            this.miniProgramPath = path;
            return this;
        }

        public Builder setMiniProgramType(int type) {
            this.miniProgramType = type;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setListener(SocializeListeners.ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShareParam(BaseShareParam shareParam) {
            this.shareParam = shareParam;
            return this;
        }

        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
