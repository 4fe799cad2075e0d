/*
 * Turns a message or a subject into share data for BusinessShareDialog, which reads the provider's
 * targets, subject and share listener when it is shown. A target click reaches the listener from
 * createShareListener, whose lambda calls trackAndShare. trackAndShare logs a Taotie share event,
 * builds the media-specific parameters with buildShareParam off the main thread, and passes them
 * to ShareHelper. buildShareParam picks a mini program card, an image post or a web page by media,
 * and fills each from the title, description, URL and image getters. MessageParams also reloads
 * its message from the API when it is built, and its getters read whichever message is current.
 */
package com.qualeno.meepo.base.share.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.sns.core.SocializeListeners;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamWebPage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareHelper;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.meepo.base.share.api.BusinessFuckShareApi;
import com.qualeno.meepo.base.share.track.BusinessShareTrack;
import com.qualeno.meepo.base.share.view.ShareMiniProgramThumbView;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.robin.Router;
import com.qualeno.screen.capture.AndroidViewCaptureUtil;
import com.qualeno.taotie.AdditionalMap;
import com.qualeno.taotie.Taotie;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Factory for the share providers of a message or a subject.
 */
public class ShareParamsProvides {
    /**
     * The returned provider starts a network reload of the message right away, from its
     * constructor.
     */
    public static IBusinessShareParamsProvider of(Message message) {
        return new MessageParams(message);
    }

    /**
     * No request is made here; the subject is only stored.
     */
    public static IBusinessShareParamsProvider of(Subject data) {
        return new SubjectParams(data);
    }

    /**
     * Share data for a subject; every getter reads the subject, so it must not be null.
     */
    public static class SubjectParams implements IBusinessShareParams, IBusinessShareParamsProvider {

        /**
         * Read by every getter and by the event tracking, and never replaced, so the provider
         * always reflects this one subject object.
         */
        private Subject subject;

        public SubjectParams(Subject subject) {
            this.subject = subject;
        }


        @Override
        public String shareTitle() {
            // A null title shows up as "推荐话题--null".
            return "推荐话题--" + subject.title;
        }

        @Override
        public String shareDesc() {
            String summary = subject.desc;
            // Empty or null descriptions fall back to a fixed brand line, so the share always has
            // a description.
            if (TextUtils.isEmpty(summary)) {
                summary = "来自财知道";
            }
            return summary;
        }

        @Override
        public String shareImageUrl() {
            // May be null or empty; createShareImage then falls back to the app icon.
            return subject.image;
        }

        @Override
        public String shareUrl() {
            // Adds the user's distribution code so subscriptions through the link can be credited
            // to the sharer.
            return Uri.parse(subject.shareUrl2)
                    .buildUpon()
                    .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionCode())
                    .toString();
        }

        /**
         * Not read by this class's buildShareParam, whose Weibo content uses only the title,
         * description and URL.
         */
        @Override
        public String getShareText() {
            return null;
        }

        @Override
        public SocializeListeners.ShareListener getShareListener() {
            // shareWith passes this value to ShareHelper as its listener, so subject shares run
            // with a null listener.
            return null;
        }

        @Override
        public Subject getSubject() {
            // BusinessShareDialog binds this object to show the earn price, so it is the same
            // instance the dialog writes fetched subscribe items onto.
            return subject;
        }

        @Override
        public Bitmap createThumbnail(Context context) {
            // Reached through trackAndShare, this runs on an io scheduler thread, and the bitmap
            // comes from capturing the view built here.
            ShareMiniProgramThumbView shareMiniProgramThumbView = new ShareMiniProgramThumbView(context);
            shareMiniProgramThumbView.setDataAsync(subject);
            return AndroidViewCaptureUtil.capture(shareMiniProgramThumbView);
        }

        @Override
        public String miniProgramPath() {
            // The builder has no scheme or host, so the string holds only the path and the query;
            // the subject id and the distribution code are percent-encoded as query values.
            return new Uri.Builder()
                    .appendPath("pages")
                    .appendPath("Subject")
                    .appendPath("main")
                    .appendQueryParameter("subjectId", subject.id)
                    .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionCode())
                    .build()
                    .toString();
        }

        @Override
        public int miniProgramType() {
            // 0 for release builds, 1 otherwise; the value goes unchanged into the mini program
            // share parameters.
            return AppProvider.isRelease() ? 0 : 1;
        }

        @Override
        public IBusinessShareListener createShareListener() {
            // Each call wraps a new lambda; the dialog stores the result and calls its onShare
            // with the clicked media and this provider.
            return new BusinessShareTrack((activity, media, provider) -> trackAndShare(activity, media, provider));
        }

        private void trackAndShare(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider provider) {
            // Records the channel event before the share starts, so it is logged even if building
            // the share fails.
            String channel = media.toString();
            // The event ties the channel, taken from media.toString(), to the subject id.
            Taotie.onEvent("ShareEvent", new AdditionalMap().putParam("channel",channel).entityUrn("subject", subject.id));
            // Subscription happens on the main thread, then the share params, including the
            // captured thumbnail, are built on the io thread; shareWith also runs there.
            Flowable.just(this)
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map((v) -> buildParam(activity, media, provider, v))
                    .subscribe((shareParam) -> shareWith(activity, provider, media, shareParam),
                            SubjectParams::onShareError);
        }

        /**
         * Adapts buildShareParam to the map step, which hands in the emitted provider as the last
         * argument; the provider passed on is the one the dialog supplied.
         */
        private BaseShareParam buildParam(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider provider, SubjectParams subjectParams) throws Exception {
            return buildShareParam(activity, media, provider);
        }

        /**
         * A new ShareHelper is built for each share, bound to the activity and to the provider's
         * own share listener.
         */
        private static void shareWith(FragmentActivity activity, IBusinessShareParamsProvider provider, SocializeMedia media, BaseShareParam shareParam) throws Exception {
            ShareHelper.Builder.with(activity)
                    .listener(provider.getShareListener())
                    .build()
                    .shareWithParam(media, shareParam);
        }

        /**
         * Receives errors from buildShareParam and from shareWith, since a throwing subscriber is
         * routed to the error callback; the share is dropped after logging, and String.valueOf
         * keeps a null message loggable.
         */
        private static void onShareError(Throwable throwable) throws Exception {
            Log.e("SubjectParams", String.valueOf(throwable.getMessage()));
        }

        @Override
        public BaseShareParam buildShareParam(Context context, SocializeMedia media, IBusinessShareParamsProvider provider) {
            // The context is used only to build the WeChat thumbnail.
            BaseShareParam shareParam;
            // WeChat friends get a mini program card, Weibo an image with text, and every other
            // target a web page.
            switch (media) {
                case WEIXIN:
                    // The card title is a fixed string; shareTitle() is not part of the WeChat
                    // card.
                    ShareParamsMiniProgram shareParamsMiniProgram = new ShareParamsMiniProgram("分享给你热点话题", shareDesc(), shareUrl());
                    shareParamsMiniProgram.setThumb(new ShareImage(createThumbnail(context)));
                    shareParamsMiniProgram.setPath(miniProgramPath());
                    shareParamsMiniProgram.setMiniProgramType(miniProgramType());
                    shareParam = shareParamsMiniProgram;
                    break;
                case SINA:
                    // Weibo gets the full text inline because the post carries the link only as
                    // text.
                    ShareParamImage shareParamImage = new ShareParamImage(shareTitle(),shareDesc(),shareUrl());
                    // Passing true asks for the subject image when its URL is set.
                    shareParamImage.setImage(createShareImage(true));
                    // For title "A", description "B" and URL "u", the content reads "【A】 B u".
                    shareParamImage.setContent("【"+shareTitle()+"】 "+ shareDesc() + " " + shareUrl());
                    shareParam = shareParamImage;
                    break;
                default:
                    ShareParamWebPage shareParamWebPage = new ShareParamWebPage(shareTitle(), shareDesc(), shareUrl());
                    // Passing false always yields the app icon, so web page thumbnails never carry
                    // the subject image.
                    shareParamWebPage.setThumb(createShareImage(false));
                    shareParam = shareParamWebPage;
                    break;
            }
            return shareParam;
        }

        private ShareImage createShareImage(boolean scaleCenterCrop) {
                // Only the center-crop request uses the remote image; otherwise, or when no URL is
                // set, the bundled app icon is used.
                if (scaleCenterCrop && !TextUtils.isEmpty(shareImageUrl())) {
                    return new ShareImage(shareImageUrl());
                }
                return new ShareImage(R.mipmap.ic_share_icon);
        }

        @Override
        public int getShareStyle() {
            // A fixed style value, the same one MessageParams returns.
            return 3;
        }

    }


    /**
     * Share data for a message; the constructor starts a reload, and the result replaces the
     * message and its subject when it arrives.
     */
    public static class MessageParams implements IBusinessShareParams, IBusinessShareParamsProvider {

        /**
         * Created for each provider and used only for the reload in the constructor.
         */
        private BusinessFuckShareApi api = ApiFactory.create(BusinessFuckShareApi.class);

        /**
         * message and fromSubject are replaced together in onMessageLoaded; every getter reads
         * them, so results depend on whether the reload has finished.
         */
        private Message message;
        private Subject fromSubject;

        /**
         * message must be non-null, because its id and fromSubject are read at once.
         */
        public MessageParams(Message message) {
            this.message = message;
            // The passed message is used until the reload finishes, so early shares use its
            // fields.
            fromSubject = message.fromSubject;
            // A message without a subject sends a null subject id to getMessage.
            String subjectId = fromSubject != null ? fromSubject.id : null;
            api.getMessage(this.message.id,subjectId)
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .subscribe(this::onMessageLoaded, MessageParams::onMessageLoadError);
        }


        /**
         * Swaps in the server copy and its fromSubject, even a null one; BusinessShareDialog reads
         * getSubject only at show time, so a subject swapped in later is not bound there.
         */
        private void onMessageLoaded(Message message) throws Exception {
            Log.d("MessageParams",JSON.toJSONString(message));
            this.message = message;
            fromSubject = message.fromSubject;
        }

        /**
         * A failed reload keeps the original message and subject, so sharing still works from
         * them.
         */
        private static void onMessageLoadError(Throwable ex) throws Exception {
            Log.d("MessageParams",String.valueOf(ex.getMessage()));
        }

        @Override
        public String shareTitle() {
            // Returns the message title as is; unlike shareDesc, no fallback is applied.
            return message.title;
        }

        @Override
        public String shareDesc() {
            String summary = message.summary;
            if (TextUtils.isEmpty(summary)) {
                // Falls back to the subject title, then to the brand line, so the description is
                // never empty.
                if (fromSubject != null) {
                    // For example, an empty summary with subject title "X" yields "话题:X".
                    summary = "话题:" + fromSubject.title;
                } else {
                    summary = "来自财知道";
                }
            }
            return summary;
        }

        @Override
        public String shareImageUrl() {
            return message.image;
        }

        @Override
        public String shareUrl() {
            String shareUrl ;
            try {
                // fromSubjectId is sent as an empty value rather than left out when there is no
                // subject.
                shareUrl =  Uri.parse(message.shareUrl2)
                        .buildUpon()
                        .appendQueryParameter("fromSubjectId", fromSubject == null ? "" : fromSubject.id)
                        .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionCode())
                        .build()
                        .toString();
            } catch (Exception e) {
                // On any exception while building the URL, the fixed store page below is shared
                // instead.
                e.printStackTrace();
                shareUrl = "https://android.myapp.com/myapp/detail.htm?apkName=com.qualeno.meepo";
            }
            return shareUrl;
        }

        /**
         * For subject title "T" and URL "u" this yields "(来自财知道话题:Tu )"; without a subject it
         * yields "".
         */
        @Override
        public String getShareText() {
            // Concatenates the subject title and its URL with no separator between them.
            return fromSubject == null ? "" : "(来自财知道话题:" + fromSubject.title + fromSubject.shareUrl2 + " )";
        }

        @Override
        public String miniProgramPath() {
            // Same shape as the subject path with articleId added; a missing subject leaves
            // subjectId empty.
            return new Uri.Builder()
                    .appendPath("pages")
                    .appendPath("Article")
                    .appendPath("main")
                    .appendQueryParameter("articleId", message.id)
                    .appendQueryParameter("subjectId", fromSubject == null ? "" : fromSubject.id)
                    .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionCode())
                    .build()
                    .toString();
        }

        @Override
        public int miniProgramType() {
            return AppProvider.isRelease() ? 0 : 1;
        }

        @Override
        public Bitmap createThumbnail(Context context) {
            ShareMiniProgramThumbView shareMiniProgramThumbView = new ShareMiniProgramThumbView(context);
            // The thumbnail view gets the message itself, not its subject.
            shareMiniProgramThumbView.setDataAsync(message);
            return AndroidViewCaptureUtil.capture(shareMiniProgramThumbView);
        }

        @Override
        public Subject getSubject() {
            // Null for a message without a subject, in which case BusinessShareDialog shows the
            // plain title and hides the rule text.
            return fromSubject;
        }

        @Override
        public IBusinessShareListener createShareListener() {
            return new BusinessShareTrack((activity, media, provider) -> trackAndShare(activity, media, provider));
        }

        private void trackAndShare(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider provider) {
            // The card target opens a preview page rather than sharing, and no share event is
            // tracked for it.
            if(media == SocializeMedia.SPECIAL_CARD){
                // The route gets the message id and, when present, the subject id; subId is null
                // otherwise.
                Router.build("https://caizhidao.example/message/share/card-preview")
                        .param("id",message.id)
                        .param("subId",fromSubject == null ? null : fromSubject.id)
                        .from(activity)
                        .open();
                return;
            }
            String channel = media.toString();
            // Unlike the subject provider, the event is keyed to the message id.
            Taotie.onEvent("ShareEvent", new AdditionalMap().putParam("channel",channel).entityUrn("message", message.id));
            // The emitted item is this provider, and params are built and shared on the io
            // scheduler, as in SubjectParams.
            Flowable.just(this)
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map((v) -> buildParam(activity, media, provider, v))
                    .subscribe((shareParam) -> shareWith(activity, provider, media, shareParam),
                            MessageParams::onShareError);
        }

        /**
         * Same adapter as in SubjectParams, letting the map step call buildShareParam.
         */
        private BaseShareParam buildParam(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider provider, MessageParams subjectParams) throws Exception {
            return buildShareParam(activity, media, provider);
        }

        private static void shareWith(FragmentActivity activity, IBusinessShareParamsProvider provider, SocializeMedia media, BaseShareParam shareParam) throws Exception {
            ShareHelper.Builder.with(activity)
                    .listener(provider.getShareListener())
                    .build()
                    .shareWithParam(media, shareParam);
        }

        private static void onShareError(Throwable throwable) throws Exception {
            Log.e("MessageParams", String.valueOf(throwable.getMessage()));
        }

        @Override
        public IBusinessShareTargets getTargets() {
            // Card-capable messages get the card target first, followed by the same targets as the
            // default list.
            if(message.canShareToCard()){
                // The lambda builds a new array each time it is asked; the dialog asks once, in
                // its constructor.
                return () -> createCardTargets();
            }else {
                return new BusinessShareDefault.DefaultTargets();
            }
        }

        /**
         * Six targets in this order; SPECIAL_CARD is caught in trackAndShare before any share
         * starts.
         */
        private static ShareTarget[] createCardTargets() {
            return new ShareTarget[]{
                    new ShareTarget(SocializeMedia.SPECIAL_CARD, R.string.share_socialize_generate_card, R.mipmap.ic_socialize_save_capture),
                    new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                    new ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                    new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                    new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq),
                    new ShareTarget(SocializeMedia.COPY, R.string.share_socialize_text_copy_url, R.mipmap.ic_socialize_copy),
            };
        }

        /**
         * For example, style 3 with empty prettyContent gives false, while any other style gives
         * true whatever prettyContent holds.
         */
        private boolean canShowPrettyContent() {
            // Only style 3 needs pretty content; any other style qualifies.
            return message.style != 3 || !TextUtils.isEmpty(message.prettyContent);
        }

        @Override
        public BaseShareParam buildShareParam(Context context, SocializeMedia media, IBusinessShareParamsProvider provider) {
            BaseShareParam shareParam;
            switch (media) {
                case WEIXIN:
                    // Without usable pretty content WeChat gets a plain web page instead of the
                    // mini program card.
                    if(canShowPrettyContent()) {
                        // The card title is fixed, as in the subject card, and shareTitle() is not
                        // used for it.
                        ShareParamsMiniProgram shareParamsMiniProgram = new ShareParamsMiniProgram("分享给你一篇不可多得的文章", shareDesc(), shareUrl());
                        shareParamsMiniProgram.setThumb(new ShareImage(createThumbnail(context)));
                        shareParamsMiniProgram.setPath(miniProgramPath());
                        shareParamsMiniProgram.setMiniProgramType(miniProgramType());
                        shareParam = shareParamsMiniProgram;
                    }else {
                        ShareParamWebPage shareParamWebPage = new ShareParamWebPage(shareTitle(), shareDesc(), shareUrl());
                        shareParamWebPage.setThumb(createShareImage(false));
                        shareParam = shareParamWebPage;
                    }
                    break;
                case SINA:
                    ShareParamImage shareParamImage = new ShareParamImage(shareTitle(),shareDesc(),shareUrl());
                    // The post image is the message image when its URL is set, otherwise the app
                    // icon.
                    shareParamImage.setImage(createShareImage(true));
                    // getShareText() is empty without a subject, leaving only trailing spaces.
                    shareParamImage.setContent("【"+shareTitle()+"】 "+ shareDesc() + " " + shareUrl() + "  " + getShareText());
                    shareParam = shareParamImage;
                    break;
                default:
                    ShareParamWebPage shareParamWebPage = new ShareParamWebPage(shareTitle(), shareDesc(), shareUrl());
                    shareParamWebPage.setThumb(createShareImage(false));
                    shareParam = shareParamWebPage;
                    break;
            }
            return shareParam;
        }

        /**
         * Same rule as the subject version: only the center-crop request uses the remote image,
         * and an empty URL falls back to the icon.
         */
        private ShareImage createShareImage(boolean scaleCenterCrop) {
            if (scaleCenterCrop && !TextUtils.isEmpty(shareImageUrl())) {
                return new ShareImage(shareImageUrl());
            }
            return new ShareImage(R.mipmap.ic_share_icon);
        }


        @Override
        public int getShareStyle() {
            // A fixed style value, the same one SubjectParams returns.
            return 3;
        }

    }
}
