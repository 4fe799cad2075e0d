/*
 * Produces share payloads for a top-gainers page shown in a WebView, taking screenshots of that
 * view. For WeChat chats it requests share data and waits up to five seconds on a latch released
 * when that stream completes. It then reads remote config to choose between a mini-program card,
 * whose path carries today's local-midnight timestamp, and a screenshot image. Other targets get
 * the saved screenshot, and share() handles the save-capture target directly.
 */
package com.qualeno.meepo.base.share.params.topgainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.BaseShareParam;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.base.share.ShareCopyImageToSdCard;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.meepo.base.share.api.FlashShareApi;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.bean.other.TopgainerShareBean;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.screen.capture.AndroidViewCaptureUtil;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TopGainerShareParamProvider extends IBusinessShareParamsProvider {

    private TopGainerCapture capture;
    /**
     * Set by setBean once the response parses. It is used only to fill the mini-program thumbnail.
     */
    private TopgainerShareBean bean;
    /**
     * Count-of-one latch that releaseLatch counts down on stream completion, which lets the WeChat
     * branch stop waiting early.
     */
    private CountDownLatch latch;
    private WebView webView;
    /**
     * The page URL is read once, at construction, so later navigation inside the WebView does not
     * change it. It becomes the third argument of the mini-program payload.
     */
    private String url;

    /**
     * Builds the path pages/home/index with a date query parameter holding the start of the
     * current local day in milliseconds.
     */
    public String getMiniProgramPath() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // Setting hour, minute and second to zero keeps the current milliseconds, so dividing and
        // then multiplying by 1000 drops them. A time ending in 123 ms ends in 000.
        long today_zero_timestamp = c.getTimeInMillis() / 1000 * 1000;
        Log.d("getMiniProgramPath", "c.getTimeInMillis() = " + today_zero_timestamp);
        Uri uri = new Uri.Builder().appendPath("pages")
                                   .appendPath("home")
                                   .appendPath("index")
                                   .appendQueryParameter("date", String.valueOf(today_zero_timestamp))
                                   .build();
        return uri.toString();
    }

    /**
     * The capture object and the URL both come from the WebView passed here.
     */
    public TopGainerShareParamProvider(WebView webView) {
        this.webView = webView;
        capture = new TopGainerCapture(webView);
        latch = new CountDownLatch(1);
        this.url = webView.getUrl();
    }

    /**
     * Renders an off-screen thumbnail view from the fetched bean and captures it as a bitmap for
     * the mini-program card.
     */
    public Bitmap createThumbBitmap(Context context) {
        TopGainerMiniProgramThumbView thumbView = new TopGainerMiniProgramThumbView(context);
        thumbView.setData(bean);
        Bitmap bitmap = AndroidViewCaptureUtil.captureView(thumbView);
        return bitmap;
    }

    @Override
    public ShareTarget[] getShareTargets() {
        // Five targets. SPECIAL_SAVE is served by the share override rather than by
        // createShareParam.
        return new ShareTarget[]{
                new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                new ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq),
                new ShareTarget(SocializeMedia.SPECIAL_SAVE, R.string.share_socialize_save_capture, R.mipmap.ic_socialize_save_capture)
        };
    }

    @Override
    @SuppressLint("CheckResult")
    public BaseShareParam createShareParam(Context context, SocializeMedia socializeMedia) {
        BaseShareParam shareParam;
        boolean enableMpShare = false;
        switch (socializeMedia) {
            case WEIXIN:
                try {
                    // Parsing runs inside map, so a malformed body reaches logError instead of
                    // setBean. Only completion counts the latch down, so after an error the await
                    // runs to its five-second timeout.
                    Flash.createService(FlashShareApi.class).getSurgeShare()
                            .compose(RxHelper.<String>applySchedulers())
                            .lift(new WSCNRespFlow<>())
                            .map(TopGainerShareParamProvider::parseBean)
                            .subscribe(this::setBean, TopGainerShareParamProvider::logError, this::releaseLatch);
                    // wait up to 5 seconds for the share data before building the params
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and building continues with whatever bean is
                    // set at that point.
                    e.printStackTrace();
                }
                // The switch reads shareplatform.topgainer.mp_share_enable and treats a missing
                // object or flag as false.
                JSONObject shareConfig = KVConfig.get("shareplatform");
                JSONObject topgainerShareConfig = shareConfig.optJSONObject("topgainer");

                if (topgainerShareConfig != null) {
                    if (topgainerShareConfig.optBoolean("mp_share_enable", false)) {
                        enableMpShare = true;
                    }
                }

                // Only the config flag decides here. The fetched bean affects nothing but the
                // thumbnail drawn by createThumbBitmap.
                if (enableMpShare) {
                    ShareParamsMiniProgram shareParamMiniProgram = new ShareParamsMiniProgram("涨停股实时解读", "", this.url);
                    shareParamMiniProgram.setUserName("YOUR_MINI_PROGRAM_ID");
                    shareParamMiniProgram.setImage(new ShareImage(createThumbBitmap(context)));
                    shareParamMiniProgram.setPath(getMiniProgramPath());
                    shareParamMiniProgram.setMiniProgramType(0);
                    shareParam = shareParamMiniProgram;
                } else {
                    // Captures the WebView, saves the bitmap to a file and shares the file as an
                    // image.
                    File imageFile = AndroidViewCaptureUtil.saveBitmap(context, capture.capture());
                    shareParam = new ShareParamImage(imageFile);
                }
                break;
            case WEIXIN_MOMENT:
            case QQ:
            case QZONE:
            case SINA:
            default:
                File imageFile = AndroidViewCaptureUtil.saveBitmap(context, capture.capture());
                shareParam = new ShareParamImage(imageFile);
                break;
        }
        return shareParam;
    }

    private static TopgainerShareBean parseBean(String s) throws Exception {
        return JSON.parseObject(s, TopgainerShareBean.class);
    }

    private void setBean(TopgainerShareBean topgainerShareBean) throws Exception {
        this.bean = topgainerShareBean;
    }

    private static void logError(Throwable throwable) throws Exception {
        Log.d("TopGainerShareParam", String.valueOf(throwable.getMessage()));
    }

    private void releaseLatch() throws Exception {
        latch.countDown();
    }

    /**
     * The save-capture target writes the current screenshot to storage and skips payload building.
     * Every other target goes through the base class share flow.
     */
    @Override
    public void share(FragmentActivity activity, SocializeMedia socializeMedia, IBusinessShareParamsProvider shareParamsProvider) {
        if (socializeMedia == SocializeMedia.SPECIAL_SAVE) {
            ShareCopyImageToSdCard.saveBitmap(activity, capture.capture());
        } else {
            super.share(activity, socializeMedia, shareParamsProvider);
        }
    }

}
