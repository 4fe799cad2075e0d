/*
 * Produces share payloads for one plate set, identified by plateId, with the capture object
 * supplying screenshots. For WeChat chats it first requests the plate's share data and blocks up
 * to five seconds on a latch that the request stream's completion releases. It then reads remote
 * config to choose between a mini-program card built from the fetched bean and a screenshot image.
 * Every other listed target gets the screenshot saved to a file, and share() handles the
 * save-capture target without building a payload.
 */
package com.qualeno.meepo.base.share.params.platesets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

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
import com.qualeno.meepo.bean.other.PlateSetsShareBean;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.screen.capture.AndroidViewCaptureUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PlateSetShareParamsProvider extends IBusinessShareParamsProvider {

    private FlashShareApi shareApi = Flash.createService(FlashShareApi.class);
    private PlateSetsShareCapture capture;
    /**
     * Filled by setBean when the plate share response parses; stays null until then.
     */
    private PlateSetsShareBean bean;

    private String plateId;

    /**
     * Created with a count of one in the constructor. releaseLatch counts it down when the fetch
     * stream completes, which lets the await in createShareParam return before its timeout.
     */
    private CountDownLatch latch;

    /**
     * Builds the mini-program page path pages/plate/index with plateId added as an encoded query
     * parameter.
     */
    public String getMiniProgramPath() {
        Uri uri = new Uri.Builder().appendPath("pages")
                                   .appendPath("plate")
                                   .appendPath("index")
                                   .appendQueryParameter("plateId", plateId)
                                   .build();
        return uri.toString();
    }

    @SuppressLint("CheckResult")
    public PlateSetShareParamsProvider(PlateSetsShareCapture capture,String plateId) {
        this.capture = capture;
        this.plateId = plateId;
        latch = new CountDownLatch(1);
    }

    /**
     * Renders an off-screen thumbnail view filled from the fetched bean and captures it as a
     * bitmap for the mini-program card.
     */
    public Bitmap createThumbBitmap(Context context) {
        PlateSetMiniProgramThumbView thumbView = new PlateSetMiniProgramThumbView(context);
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
                    // Parsing runs inside map, so a malformed body goes to logError instead of
                    // setBean. Only the completion callback counts the latch down, so after an
                    // error the await below runs until its five-second timeout.
                    Flash.createService(FlashShareApi.class).getPlateShare(plateId)
                            .compose(RxHelper.<String>applySchedulers())
                            .lift(new WSCNRespFlow<>())
                            .map(PlateSetShareParamsProvider::parseBean)
                            .subscribe(this::setBean, PlateSetShareParamsProvider::logError, this::releaseLatch);
                    // wait up to 5 seconds for the share data before building the params
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and building continues with whatever bean is
                    // set at that point.
                    e.printStackTrace();
                }

                // Mini-program sharing needs shareplatform.plate.mp_share_enable to be true; a
                // missing "plate" object or a missing flag leaves it off.
                JSONObject shareConfig = KVConfig.get("shareplatform");
                JSONObject topgainerShareConfig = shareConfig.optJSONObject("plate");

                if (topgainerShareConfig != null) {
                    if (topgainerShareConfig.optBoolean("mp_share_enable", false)) {
                        enableMpShare = true;
                    }
                }

                // bean is still null if the fetch failed or did not finish in time, and then the
                // screenshot image is used even when the flag is on. The card title prefixes the
                // plate name from the bean.
                if (enableMpShare && bean != null) {
                    ShareParamsMiniProgram shareParamMiniProgram = new ShareParamsMiniProgram("板块-" + bean.PlateName, "", "https://stocks.example");
                    shareParamMiniProgram.setUserName("YOUR_MINI_PROGRAM_ID");
                    shareParamMiniProgram.setImage(new ShareImage(createThumbBitmap(context)));
                    shareParamMiniProgram.setPath(getMiniProgramPath());
                    shareParamMiniProgram.setMiniProgramType(0);
                    shareParam = shareParamMiniProgram;
                } else {
                    // Captures the current view, saves the bitmap to a file and shares that file
                    // as an image.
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

    private static PlateSetsShareBean parseBean(String s) throws Exception {
        return JSON.parseObject(s, PlateSetsShareBean.class);
    }


    private void setBean(PlateSetsShareBean bean) throws Exception {
        this.bean = bean;
    }

    private static void logError(Throwable throwable) throws Exception {
        Log.d("PlateSetShareParams", String.valueOf(throwable.getMessage()));
    }

    private void releaseLatch() throws Exception {
        latch.countDown();
    }

    /**
     * The save-capture target only writes the current screenshot to storage. Any other target goes
     * through the base class share flow, which calls createShareParam.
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
