/*
 * Factory and providers for sharing articles and topics. Each provider is both a business and a
 * base share provider, and its createShareParam picks the payload by medium: a WeChat mini program
 * card when the remote shareplatform config enables it, an image payload with composed text for
 * Weibo, and a web page otherwise. share logs a ShareEvent analytics event around the base share
 * flow. MessageParams also reloads its article from the server on construction, adds a
 * card-preview target, and gives hint and rule texts for premium articles.
 */
package com.qualeno.meepo.base.share.params;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.base.share.IBaseShareParamsProvider;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.meepo.base.share.api.BusinessFuckShareApi;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.business.IBusinessShareProceeds;
import com.qualeno.meepo.base.share.view.ShareMiniProgramThumbView;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.robin.Router;
import com.qualeno.screen.capture.AndroidViewCaptureUtil;
import com.qualeno.taotie.AdditionalMap;
import com.qualeno.taotie.Taotie;

import org.json.JSONObject;

import java.util.concurrent.ExecutionException;

/**
 * 资讯分享相关
 */
public class ShareParamsProvides {
    /**
     * 卡片相关分享操作
     */
    public static IBusinessShareParamsProvider createMessageParams(Message message) {
        // Returns a provider with no preset medium; its constructor already starts the server
        // reload of the message.
        return new MessageParams(message);
    }

    /**
     * Same provider typed as the base interface, with the medium kept only for getMedia.
     */
    public static IBaseShareParamsProvider createMessageParams(Message message, SocializeMedia socializeMedia) {
        return new MessageParams(message, socializeMedia);
    }

    public static IBusinessShareParamsProvider createSubjectParams(Subject subject) {
        return new SubjectParams(subject);
    }

    public static class SubjectParams extends IBusinessShareParamsProvider implements IBaseShareParamsProvider {

        private Subject subject;

        public SubjectParams(@NonNull Subject subject) {
            this.subject = subject;
        }


        @Override
        public String getTitle() {
            // For a title "A" this gives "推荐话题--A"; a null title gives "推荐话题--null".
            return "推荐话题--" + this.subject.title;
        }

        @Override
        public String getContent() {
            // A null or empty description falls back to the fixed app line.
            return TextUtils.isEmpty(subject.desc) ? "来自示例App" : subject.desc;
        }

        @Override
        public String getUrl() {
            // Returns the topic's image address, which getShareImage uses as the Weibo picture.
            return subject.image;
        }

        /**
         * Appends distributioncode to shareUrl2, so "…?a=1" becomes
         * "…?a=1&distributioncode=<code>"; every payload type below shares this link.
         */
        @Override
        public String getImageUrl() {
            //微信分享，带上分销码
            return Uri.parse(subject.shareUrl2).buildUpon().
                    appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionText()).toString();
        }

        /**
         * 截取微信小程序图片
         */
        public Bitmap captureThumbnail(Context context) throws InterruptedException, ExecutionException {
            // Renders the subject into an offscreen thumbnail view and captures it as the mini
            // program card's bitmap; the declared exceptions pass through to createShareParam.
            ShareMiniProgramThumbView miniProgramThumbView = new ShareMiniProgramThumbView(context);
            miniProgramThumbView.setDataAsync(subject);
            return AndroidViewCaptureUtil.captureView(miniProgramThumbView);
        }

        /**
         * 获取微信小程序的path
         */
        public String getMiniProgramPath() {
            // Builds path segments pages, Subject, main, then subjectId and distributioncode query
            // parameters.
            return new Uri.Builder().appendPath("pages")
                    .appendPath("Subject")
                    .appendPath("main")
                    .appendQueryParameter("subjectId", subject.id)
                    //微信分享，带上分销码
                    .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionText())
                    .build().toString();
        }

        /**
         * 获取小程序类型
         *
         * @return `0`：线上版本；`1`：测试版本；`2`：开发板
         */
        public int getMiniProgramType() {
            // Returns 1 while debug is not disabled and 0 otherwise, so 2 is never returned.
            return !AppProvider.isDebugDisabled() ? 1 : 0;
        }

        /**
         * The event is logged right after the base call returns, which in the default asynchronous
         * mode is before the payload is built or sent, and whether or not the share later fails.
         */
        @Override
        public void share(@NonNull FragmentActivity fragmentActivity, @NonNull SocializeMedia type, @NonNull IBusinessShareParamsProvider provider) {
            super.share(fragmentActivity, type, provider);
            String channel = type.toString();
            Taotie.onEvent("ShareEvent", new AdditionalMap().putParam("channel", channel).entityUrn("subject", subject.id));
        }

        @Override
        public BaseShareParam createShareParam(@NonNull Context context, @NonNull SocializeMedia type) throws InterruptedException, ExecutionException {
            BaseShareParam socializeParams;
            // Only WEIXIN and SINA get special payloads; WEIXIN_MOMENT, QQ, COPY and any other
            // medium take the default web page.
            switch (type) {
                case WEIXIN:
                    // The card is used only when shareplatform has a subject object whose
                    // mp_share_enable is true; a missing object or key gives a web page.
                    JSONObject shareConfigObject = KVConfig.get("shareplatform").optJSONObject("subject");
                    boolean canUseMiniProgram = shareConfigObject != null && shareConfigObject.optBoolean("mp_share_enable", false);
                    if (canUseMiniProgram) {
                        // The card title is fixed text rather than getTitle; thumbnail, path and
                        // program type complete it.
                        socializeParams = new ShareParamsMiniProgram("分享给你热点话题", getContent(), getImageUrl());
                        ((ShareParamsMiniProgram) socializeParams).setThumb(new ShareImage(captureThumbnail(context)));
                        ((ShareParamsMiniProgram) socializeParams).setPath(getMiniProgramPath());
                        ((ShareParamsMiniProgram) socializeParams).setMiniProgramType(getMiniProgramType());
                        ((ShareParamsMiniProgram) socializeParams).setUserName("MINI_PROGRAM_USER_NAME");
                    } else {
                        socializeParams = new ShareParamWebPage(getTitle(), getContent(), getImageUrl());
                        ((ShareParamWebPage) socializeParams).setThumb(getShareImage(false));
                    }
                    break;

                case SINA:
                    // Weibo gets the topic image when present and text like "【T】 C L" for title T,
                    // content C and link L.
                    socializeParams = new ShareParamImage(getTitle(), getContent(), getImageUrl());
                    ((ShareParamImage) socializeParams).setImage(getShareImage(true));
                    ((ShareParamImage) socializeParams).setText("【" + getTitle() + "】 " + getContent() + " " + getImageUrl());
                    break;
                default:
                    socializeParams = new ShareParamWebPage(getTitle(), getContent(), getImageUrl());
                    ((ShareParamWebPage) socializeParams).setThumb(getShareImage(false));
                    break;
            }

            return socializeParams;
        }

        /**
         * 分享图标
         */
        private ShareImage getShareImage(boolean isWeibo) {
            // Only the Weibo path uses the remote image; with isWeibo false or an empty image
            // address the bundled share icon is used.
            if (isWeibo && !TextUtils.isEmpty(getUrl())) {
                return new ShareImage(getUrl());
            } else {
                return new ShareImage(R.mipmap.ic_share_icon);
            }
        }
    }

    /**
     * Builds share payloads for one article, keeping its topic beside it, and refreshes both from
     * the server when constructed.
     */
    public static class MessageParams extends IBusinessShareParamsProvider implements IBaseShareParamsProvider, IBusinessShareProceeds {
        /**
         * Switches getHint between its two premium texts; nothing in this class sets it.
         */
        public boolean collected = false;
        /**
         * Replaced by onMessageLoaded when the reload succeeds; subject is set from
         * message.fromSubject at both places it is assigned.
         */
        private Message message;
        private Subject subject;
        /**
         * Medium passed at construction and only read back through getMedia; null for the
         * one-argument constructor.
         */
        private SocializeMedia media;
        private BusinessFuckShareApi shareApi = null;

        /**
         * Logs the reloaded article as JSON, then swaps it and its topic in, so getters called
         * afterwards read the server copy.
         */
        private void onMessageLoaded(@NonNull Message message) throws Exception {
            Log.d(MessageParams.class.getSimpleName(), JSON.toJSONString(message));
            this.message = message;
            this.subject = message.fromSubject;
        }

        /**
         * Load failures are only logged; the provider keeps the article it was built with.
         */
        private static void onLoadError(Throwable throwable) throws Exception {
            Log.d(MessageParams.class.getSimpleName(), String.valueOf(throwable.getMessage()));
        }

        public MessageParams(@NonNull Message message) {
            this(message, null);
        }

        public MessageParams(@NonNull Message message, SocializeMedia socializeMedia) {
            super();
            // The api is created per instance and the request starts at once; until it emits,
            // every getter reads the passed-in message.
            shareApi = ApiFactory.create(BusinessFuckShareApi.class);
            this.message = message;
            this.subject = message.fromSubject;
            this.media = socializeMedia;
            // subjectId is null when the article has no topic.
            String subjectId = subject == null ? null : subject.id;
            shareApi.getMessage(this.message.id, subjectId).compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .subscribe(this::onMessageLoaded, MessageParams::onLoadError);
        }

        @Override
        public String getTitle() {
            return message.title;
        }

        @Override
        public String getContent() {
            String txt = message.summary;
            // With no summary, a topic titled "Gold" gives "话题:Gold"; without a topic the fixed
            // app line is used.
            if (TextUtils.isEmpty(txt)) {
                txt = subject != null ? "话题:" + subject.title : "来自示例App";
            }
            return txt;
        }

        @Override
        public String getUrl() {
            // Returns the article image address, which getShareImage uses as the Weibo picture.
            return message.image;
        }

        @Override
        public String getImageUrl() {
            // Adds fromSubjectId (an empty string without a topic) and distributioncode to
            // shareUrl2; any exception while building returns the fixed app download page instead.
            try {
                return Uri.parse(message.shareUrl2).buildUpon()
                        .appendQueryParameter("fromSubjectId", subject == null ? "" : subject.id)
                        .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionText())
                        .build().toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "https://android.myapp.com/myapp/detail.htm?apkName=com.qualeno.meepo";
            }
        }

        /**
         * 微博分享附带的话题来源文字，没有话题时为空
         */
        public String getMiniProgramPath() {
            // A topic titled "T" with shareUrl2 "U" gives "(来自示例App话题:TU )".
            return subject == null ? "" : "(来自示例App话题:" + subject.title + subject.shareUrl2 + " )";
        }

        /**
         * 获取微信小程序的path
         */
        public String getArticlePath() {
            // Builds path segments pages, Article, main, then articleId, subjectId (empty without
            // a topic) and distributioncode query parameters.
            return new Uri.Builder().appendPath("pages")
                    .appendPath("Article")
                    .appendPath("main")
                    .appendQueryParameter("articleId", message.id)
                    .appendQueryParameter("subjectId", subject == null ? "" : subject.id)
                    //微信分享，带上分销码
                    .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionText()).build().toString();
        }

        /**
         * 获取小程序类型
         *
         * @return `0`：线上版本；`1`：测试版本；`2`：开发板
         */
        public int getMiniProgramType() {
            // Returns 1 while debug is not disabled and 0 otherwise, so 2 is never returned.
            return !AppProvider.isDebugDisabled() ? 1 : 0;
        }

        /**
         * 截取微信小程序图片
         */
        public Bitmap captureThumbnail(Context context) throws InterruptedException, ExecutionException {
            // Renders the article into the offscreen thumbnail view and captures it as the card
            // bitmap.
            ShareMiniProgramThumbView miniProgramThumbView = new ShareMiniProgramThumbView(context);
            miniProgramThumbView.setDataAsync(message);
            return AndroidViewCaptureUtil.captureView(miniProgramThumbView);
        }

        public SocializeMedia getMedia() {
            return media;
        }

        @Override
        public void share(@NonNull FragmentActivity fragmentActivity, @NonNull SocializeMedia type, @NonNull IBusinessShareParamsProvider provider) {
            // The card target opens the card-preview route with the article id and topic id, and
            // skips both the event and the base share; every other medium logs ShareEvent before
            // delegating.
            if (type == SocializeMedia.SPECIAL_CARD) {
                Router.build("https://app.example/message/share/card-preview")
                        .withParam("id", message.id)
                        .withParam("subId", subject == null ? null : subject.id)
                        .from(fragmentActivity).open();
            } else {
                String channel = type.toString();
                Taotie.onEvent("ShareEvent", new AdditionalMap().putParam("channel", channel).entityUrn("message", message.id));
                super.share(fragmentActivity, type, provider);
            }
        }

        @Override
        public ShareTarget[] getShareTargets() {
            // Card-capable articles get the generate-card target first, followed by the same five
            // targets as the default list.
            if (message.canShareToCard()) {
                return new ShareTarget[]{
                        new ShareTarget(SocializeMedia.SPECIAL_CARD,
                                R.string.share_socialize_generate_card,
                                R.mipmap.ic_socialize_save_capture
                        ),
                        new ShareTarget(SocializeMedia.WEIXIN,
                                R.string.share_socialize_text_weixin_key,
                                R.mipmap.ic_socialize_wechat
                        ),
                        new ShareTarget(SocializeMedia.WEIXIN_MOMENT,
                                R.string.share_socialize_text_weixin_circle_key,
                                R.mipmap.ic_socialize_wxcircle
                        ),

                        new ShareTarget(SocializeMedia.SINA,
                                R.string.share_socialize_text_sina_key,
                                R.mipmap.ic_socialize_weibo
                        ),
                        new ShareTarget(SocializeMedia.QQ,
                                R.string.share_socialize_text_qq_key,
                                R.mipmap.ic_socialize_qq
                        ),

                        new ShareTarget(SocializeMedia.COPY,
                                R.string.share_socialize_text_copy_url,
                                R.mipmap.ic_socialize_copy
                        )

                };
            }
            return super.getShareTargets();
        }

        private boolean canUseMiniProgram() {
            // False only for style 3 with empty prettyContent; for style 3 and prettyContent "",
            // WeChat falls back to a web page.
            return message.style != 3 || !TextUtils.isEmpty(message.prettyContent);
        }

        @Override
        public BaseShareParam createShareParam(@NonNull Context context, @NonNull SocializeMedia type) throws InterruptedException, ExecutionException {

            BaseShareParam socializeParams;
            switch (type) {
                case WEIXIN:
                    //增加开关动态控制是否开启小程序分享
                    JSONObject shareConfigObject = KVConfig.get("shareplatform").optJSONObject("message");
                    boolean canUseMiniProgram = shareConfigObject != null && shareConfigObject.optBoolean("mp_share_enable", false);
                    // Both the remote message switch and canUseMiniProgram must hold for the card.
                    if (canUseMiniProgram && canUseMiniProgram()) {
                        // The card title is fixed text; the path comes from getArticlePath.
                        socializeParams = new ShareParamsMiniProgram("分享给你一篇不可多得的文章", getContent(), getImageUrl());
                        ((ShareParamsMiniProgram) socializeParams).setThumb(new ShareImage(captureThumbnail(context)));
                        ((ShareParamsMiniProgram) socializeParams).setPath(getArticlePath());
                        ((ShareParamsMiniProgram) socializeParams).setMiniProgramType(getMiniProgramType());
                        ((ShareParamsMiniProgram) socializeParams).setUserName("MINI_PROGRAM_USER_NAME");

                    } else {
                        socializeParams = new ShareParamWebPage(getTitle(), getContent(), getImageUrl());
                        ((ShareParamWebPage) socializeParams).setThumb(getShareImage(false));
                    }
                    break;
                case SINA:
                    // The Weibo text adds two spaces and getMiniProgramPath, which is empty
                    // without a topic, giving "【T】 C L  " then the topic suffix.
                    socializeParams = new ShareParamImage(getTitle(), getContent(), getImageUrl());
                    ((ShareParamImage) socializeParams).setImage(getShareImage(true));
                    ((ShareParamImage) socializeParams).setText("【" + getTitle() + "】 " + getContent() + " " + getImageUrl() + "  " + getMiniProgramPath());
                    break;
                default:
                    socializeParams = new ShareParamWebPage(getTitle(), getContent(), getImageUrl());
                    ((ShareParamWebPage) socializeParams).setThumb(getShareImage(false));
                    break;
            }

            return socializeParams;
        }


        /**
         * 分享图标
         */
        private ShareImage getShareImage(boolean isWeibo) {
            // Only the Weibo path uses the remote image; otherwise, or with an empty image
            // address, the bundled share icon is used.
            if (isWeibo && !TextUtils.isEmpty(getUrl())) {
                return new ShareImage(getUrl());
            } else {
                return new ShareImage(R.mipmap.ic_share_icon);
            }
        }

        @Override
        public CharSequence getHint(@NonNull Context context) {
            // Only premium articles with a logged-in user get a hint: collected picks the
            // after-collect text, otherwise the free-reading prompt; all other cases return null.
            if (message.isPremium && AccountAdmin.isLoggedIn()) {
                if (collected) {
                    return "收藏成功，分享给好友吧~";
                }
                return "分享免费读";
            }
            return null;
        }

        @Override
        public CharSequence getRuleText(@NonNull Context context) {
            // Same premium and login gate as getHint; past it comes a two-line text whose second
            // line is a clickable rules link.
            if (!message.isPremium || !AccountAdmin.isLoggedIn()) {
                return null;
            }

            return new Spanny()
                    .append(
                            "将本文分享给好友，和TA一起免费解锁。"
                    ).append("\n")
                    .append(
                            "详细规则>",
                            new ClickableSpan() {
                                @Override
                                @Instrumented
                                public void onClick(@NonNull View widget) {
                                    // Reports the click to the GrowingIO agent, then opens the
                                    // rules page with the context passed to getRuleText.
                                    VdsAgent.onClick(this, widget);
                                    Router.open(context, "https://m.app.example/instructions/share-free-reading?hideshare=true");
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // Draws the link in the accent color without underline,
                                    // replacing the default link style.
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                    ds.setUnderlineText(false);
                                }
                            }
                    );
        }
    }
}
