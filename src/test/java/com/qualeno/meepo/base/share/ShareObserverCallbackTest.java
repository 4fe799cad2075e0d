/*
 * Exercises ShareObserverCallback, registered on the application in setUp. Share events posted on
 * RxBus open a share dialog, and tapping a target in its RecyclerView hands the built params to
 * the QQ or Weibo classes. Those classes' static lastShare and lastMessage fields hold the last
 * call and are reset before each test. tapTarget idles the main looper before and after each step,
 * because the bus delivery, the dialog's layout and the click's work all run there. The last two
 * tests cover the business dialog and the mini program thumbnail, whose params are built on the io
 * thread.
 */
package com.qualeno.meepo.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.framework.widget.webview.WSCNWebView;
import com.qualeno.framework.widget.webview.js.JsBridge;
import com.qualeno.framework.widget.webview.js.JsMethodManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.meepo.base.share.params.ShareParamsProvides;
import com.qualeno.meepo.base.share.view.BusinessShareDialog;
import com.qualeno.meepo.base.share.view.DefaultShareDialog;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.ui.article.other.ArticleShareCallback;
import com.qualeno.standin.StandIn;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ShareObserverCallbackTest {

    @Rule
    public final StandIn server = new StandIn();

    /** Here "url" is the picture and "imageUrl" the page, as the app's providers give them. */
    private static final IBaseShareParamsProvider PAGE = new IBaseShareParamsProvider() {
        // The QQ title and summary and the Weibo text are made from these two values.
        public String getTitle() { return "涨停复盘"; }
        public String getContent() { return "今日三大主线"; }
        public String getUrl() { return "https://img.example/cover.png"; }
        // The page link: its path /article/42 reaches QQ's target URL and the end of the Weibo
        // text, while getUrl's picture becomes Weibo's image.
        public String getImageUrl() { return "https://m.app.example/article/42"; }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AccountAdmin.init(app, "com.qualeno");
        // Registered before the activity below is built, so the callback sees that activity's
        // lifecycle from its creation.
        app.registerActivityLifecycleCallbacks(new ShareObserverCallback());
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Cleared so that a share recorded by an earlier test cannot satisfy this test's checks.
        Tencent.lastShare = null;
        WbShareHandler.lastMessage = null;
    }

    /** Posts a page share and taps the dialog's target at the given position. */
    private static void shareVia(int position) {
        RxBus.post(new ShareEventPager(PAGE));
        tapTarget(position);
    }

    /** Taps the target at the given position in the share dialog that a share opened. */
    private static void tapTarget(int position) {
        // Delivers the bus event so the dialog is shown before it is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DefaultShareDialog);
        RecyclerView targets = dialog.findViewById(R.id.share_media_container);
        // Lets the targets lay out; findViewHolderForAdapterPosition returns null for a position
        // that has no laid-out holder.
        ShadowLooper.idleMainLooper();
        targets.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the click's posted work so the share has been recorded before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageShareOnBusOpensDialogAndQqGetsTitleTextAndTrackedLink() {
        shareVia(3); // QQ

        Bundle share = Tencent.lastShare;
        assertNotNull(share);
        assertEquals("涨停复盘", share.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("今日三大主线", share.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        // The link keeps the page's path and gains a traceId query parameter; only the parameter's
        // presence is checked.
        Uri link = Uri.parse(share.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("/article/42", link.getPath());
        assertNotNull(link.getQueryParameter("traceId"));
    }

    @Test
    public void articlePagesWebShareGivesQqThePageAsTheLink() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSCNWebView webView = new WSCNWebView(activity);
        activity.setContentView(webView);
        // ArticleShareCallback is registered so the bridge's Share call below has a handler.
        JsMethodManager.INSTANCE.register(new ArticleShareCallback());
        ((JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME)).call("Share", "cb1",
                "{\"function\":\"web\",\"args\":{\"title\":\"涨停复盘\",\"content\":\"今日三大主线\","
                        + "\"url\":\"https://m.app.example/article/42\",\"image\":\"https://img.example/cover.png\"}}");
        // In this JSON, "url" is the page and "image" the picture, the reverse of the provider's
        // fields, yet QQ must still get the page as the link.
        tapTarget(3); // QQ

        assertEquals("/article/42", Uri.parse(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL)).getPath());
    }

    @Test
    public void weiboGetsOneLineTextWithLinkAndThePicture() {
        shareVia(2); // Weibo

        // The Weibo text is the title in 【】 brackets, then the content, then the page link,
        // separated by single spaces.
        assertNotNull(WbShareHandler.lastMessage);
        assertEquals("【涨停复盘】 今日三大主线 https://m.app.example/article/42",
                WbShareHandler.lastMessage.textObject.text);
        assertEquals("https://img.example/cover.png", WbShareHandler.lastMessage.imageObject.imagePath);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast()); // the listener hears the outcome
    }

    @Test
    public void subjectsBusinessShareToCopyLinkShowsTheSuccessToast() throws InterruptedException {
        // a subject shared from the business dialog to "copy link" is confirmed with the success toast
        Subject subject = new Subject();
        subject.id = "17";
        subject.title = "龙头战法";
        subject.desc = "每日复盘";
        subject.shareUrl2 = "https://m.app.example/subject/17";
        // A business event opens BusinessShareDialog rather than the default dialog.
        RxBus.post(new ShareEventBusiness(ShareParamsProvides.createSubjectParams(subject)));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BusinessShareDialog);
        RecyclerView targets = dialog.findViewById(R.id.share_media_container);
        ShadowLooper.idleMainLooper();
        targets.findViewHolderForAdapterPosition(4).itemView.performClick(); // copy link
        // the params are built on the io thread, then the share comes back to the main looper
        V1Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the same success message the Weibo test expects.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode gives real bitmap pixels, which the JPEG encoding and the pixel check
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subjectsMiniProgramThumbnailShowsTheSubjectsImage() throws InterruptedException {
        // with the mini program switch on, WeChat gets a thumbnail drawn from the subject's title and image
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // JSON.toJSONString of a String produces a quoted JSON string, so the body is a string
        // literal holding the config rather than an object.
        server.data("GET /xgb/v6/kvconfig/key/shareplatform", JSON.toJSONString("{\"subject\":{\"mp_share_enable\":true}}"));
        KVConfig.INSTANCE.initKey("shareplatform");
        // Waits until the fetched config has the subject key, so the switch is on before the
        // params are built.
        V1Screens.await(() -> KVConfig.get("shareplatform").has("subject"));
        // The subject's image is served as the red JPEG with its extra segment.
        server.respond("GET /img/subject.jpg", new MockResponse().setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(redPhoto())));
        Subject subject = new Subject();
        subject.id = "17";
        subject.title = "龙头战法";
        subject.image = StandIn.BASE + "/img/subject.jpg";
        subject.shareUrl2 = "https://m.app.example/subject/17";
        IBusinessShareParamsProvider params = ShareParamsProvides.createSubjectParams(subject);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // built on the io thread, as share() builds it
        ShareParamsMiniProgram param = (ShareParamsMiniProgram) Flowable.fromCallable(() -> params.createShareParam(activity, SocializeMedia.WEIXIN))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // blockingFirst waited for the io thread; the cast holds only because the switch makes the
        // WEIXIN params a mini program share.
        Bitmap thumb = param.getThumb().getBitmap();
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 4); // above the title
        // Loose bounds allow for JPEG rounding while still requiring the subject image's red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    /** A red JPEG photo, with the EXIF orientation segment a camera writes after the start marker. */
    private static byte[] redPhoto() {
        Bitmap red = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        byte[] body = jpeg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The photo is the JPEG split after its first two bytes with the segment in between,
        // body.length plus exif.length bytes in all.
        photo.write(body, 0, 2);
        photo.write(exif, 0, exif.length);
        photo.write(body, 2, body.length - 2);
        return photo.toByteArray();
    }
}
