/*
 * Exposes native actions to JavaScript running in an app WebView under the name "nativeInterface":
 * sharing, login, back navigation, device metrics, user info and event tracking. JavaScript calls
 * arrive on the WebView's interface thread, so methods that touch the WebView, an Activity or the
 * screen post a private helper to getHandler() instead of working inline. Results go out mostly as
 * RxBus events (ShareViewCapture, ShareEventPager, ShareEventMiniProgram), or as a JavaScript
 * callback after sign-in. Request strings that fail to parse as JSON are printed and otherwise
 * ignored.
 */
package com.qualeno.meepo.config.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.sns.core.shareparam.ShareImage;
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram;
import com.qualeno.framework.utilities.ActivityResultManager;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.webview.WSCNWebView;
import com.qualeno.framework.widget.webview.WebViewCompat;
import com.qualeno.framework.widget.webview.js.BaseNativeJsBridge;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.base.share.IBaseShareParamsProvider;
import com.qualeno.meepo.base.share.ShareEventMiniProgram;
import com.qualeno.meepo.base.share.ShareEventPager;
import com.qualeno.meepo.base.share.ShareViewCapture;
import com.qualeno.meepo.base.share.WebPagerShareFragment;
import com.qualeno.meepo.base.share.params.topgainer.TopGainerCapture;
import com.qualeno.meepo.bean.user.UserInfo;
import com.qualeno.meepo.growth.Growth;
import com.qualeno.robin.Router;
import com.qualeno.screen.capture.DefaultScreenCapture;
import com.qualeno.screen.capture.WebViewCapture;
import com.qualeno.taotie.AdditionalMap;
import com.qualeno.taotie.Payload;
import com.qualeno.taotie.Taotie;
import com.qualeno.track.TrackMultiple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * H5 页面调用的 native bridge
 */

public class XGBNativeBridge extends BaseNativeJsBridge {
    @JavascriptInterface
    public void share() {
        Log.d("XGBNativeBridge", "share");
        // Capture is deferred through the handler because the WebView should not be read from the
        // JavaScript interface thread that invokes share().
        getHandler().post(this::captureWebView);
    }

    /**
     * Measures the whole rendered page through WebViewCapture and refuses captures taller than ten
     * screens; on a screen 2400 pixels high, a page of 24000 pixels or more shows a toast and
     * posts nothing.
     */
    private void captureWebView() {
        WebViewCapture capture = new WebViewCapture(getWebView());
        int height = UIUtil.getScreenSize(getContext())[1];
        if (capture.getPictureHeight() >= height * 10) {
            ToastUtil.showToast("图片过长,截图失败");
        } else {
            RxBus.post(new ShareViewCapture(new DefaultScreenCapture(capture)));
        }
    }

    @JavascriptInterface
    public void login() {
        getHandler().post(this::requestLogin);
    }

    /**
     * Does nothing when already signed in; otherwise starts the sign-in screen found by the
     * implicit action "<package>.SignActivity" and waits for its result in onSignResult. The cast
     * requires the bridge's context to be an Activity.
     */
    private void requestLogin() {
        if (!AccountAdmin.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setAction(AppProvider.getApplication().getApplicationInfo().packageName + ".SignActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            new ActivityResultManager((Activity) getContext()).startForResult(intent, this::onSignResult);
        }
    }

    /**
     * Only on RESULT_OK with a WSCNWebView does it hand the fresh access token back to the page,
     * as window.nativeInterface.__NativeAppCallback("iosSetUserInfo", {"token":"<token>"}); null
     * is returned to satisfy the Unit-returning callback type.
     */
    private Unit onSignResult(Integer resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK && getWebView() instanceof WSCNWebView) {
            String accessToken = AccountAdmin.getAccessToken();
            Map<String, String> map = new HashMap<>();
            map.put("token", accessToken);
            WebViewCompat.INSTANCE.executeJavascript(getWebView(), String.format("window.nativeInterface.__NativeAppCallback(%s,%s)", "\"iosSetUserInfo\"", new JSONObject(map).toString()));

        }
        return null;
    }

    @JavascriptInterface
    public float getDeviceActionBarHeight() {
        // Fixed value in every case, not read from the theme or the device.
        return 48;
    }

    /**
     * Looks up the platform dimen "status_bar_height" and returns its number in the resource's own
     * unit, truncated to a whole value by the int cast. If the id is not found, tv.data stays 0
     * and the result is 0; a null context also yields 0.
     */
    @JavascriptInterface
    public float getDeviceStatusBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext() != null) {
            int statusBarHeightId = getContext().getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                getContext().getResources().getValue(
                        statusBarHeightId, tv, true);
            }
            return (int) TypedValue.complexToFloat(tv.data);
        } else {
            return 0f;
        }
    }

    @Override
    @NotNull
    public String getBridgeName() {
        // Names the object the page calls, so it has to match the "window.nativeInterface" prefix
        // used in onSignResult.
        return "nativeInterface";
    }

    @JavascriptInterface
    public void nativeShare(final String shareJson) {
        try {
            Log.d("nativeShare", shareJson);
            // A malformed string throws here and is only printed, so no share event is posted;
            // missing keys read as empty strings through optString.
            final JSONObject json = new JSONObject(shareJson);
            // Values are read from the parsed JSON each time a getter is called, using the keys
            // title, desc, imgUrl and link.
            final IBaseShareParamsProvider commonParams = new IBaseShareParamsProvider() {
                @Override
                public String getTitle() {
                    return json.optString("title");
                }

                @Override
                public String getContent() {
                    return json.optString("desc");
                }

                @Override
                public String getUrl() {
                    return json.optString("imgUrl");
                }

                @Override
                public String getImageUrl() {
                    return json.optString("link");
                }
            };
            RxBus.post(new ShareEventPager(commonParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void nativeShareToMp(String shareJson) {
        try {
            JSONObject json = new JSONObject(shareJson);
            ShareParamsMiniProgram paramsMiniProgram = new ShareParamsMiniProgram();
            paramsMiniProgram.setTitle(json.optString("title"));
            paramsMiniProgram.setDescription(json.optString("description"));
            paramsMiniProgram.setWebpageUrl(json.optString("webpageUrl"));
            paramsMiniProgram.setPath(json.optString("path"));
            // Falls back to 0 when the key is missing or not a number.
            paramsMiniProgram.setMiniProgramType(json.optInt("miniprogramType", 0));
            paramsMiniProgram.setThumbnail(new ShareImage(json.optString("thumbnail")));
            RxBus.post(new ShareEventMiniProgram(paramsMiniProgram));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onShareTopGainer() {
        Log.d("XGBNativeBridge", "share");
        // Posted for the same reason as share(): TopGainerCapture reads the WebView, which is done
        // on the handler's thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                RxBus.post(new ShareViewCapture(new TopGainerCapture(getWebView())));
            }
        });
    }

    @JavascriptInterface
    public void userGiftReceive() {
        Log.d("XGBNativeBridge", "userGiftReceive...");
        // Runs directly on the calling JavaScript thread, unlike the posted handlers above.
        Growth.INSTANCE.initData();
    }

    @JavascriptInterface
    public void onShareWebPager(String url) {
        // Opens a share preview route, passing the fragment class name and the page URL as string
        // extras for the target to load.
        Router.build("https://app.example/business-share/card-preview")
                .withString("fragment", WebPagerShareFragment.class.getName())
                .withString("url", url)
                .navigate();
    }

    @JavascriptInterface
    public void onTrackEvent(String trackJson) {
        try {
            Log.d("onTrackEvent Receive", trackJson);
            JSONObject trackObject = new JSONObject(trackJson);
            // Both names fall back to "ControlClickedEvent"; for example {"eventName":"Tap"} gives
            // topic ControlClickedEvent, event Tap and an empty additional map.
            String topicName = trackObject.optString("topicName", "ControlClickedEvent");
            String eventName = trackObject.optString("eventName", "ControlClickedEvent");
            JSONObject additional = trackObject.optJSONObject("additional");
            AdditionalMap additionalMap = new AdditionalMap();
            // Every key of the optional "additional" object is copied as-is; a missing or
            // non-object value leaves the map empty.
            if (additional != null) {
                Iterator<String> keys = additional.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    additionalMap.put(key, additional.opt(key));
                }
            }

            Payload payload = Payload.Builder().topicName(topicName).eventName(eventName).additional(additionalMap);

            // logPayloads is passed as the callback that receives the payloads for this event.
            Taotie.onEvent(XGBNativeBridge::logPayloads, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the payloads as a single fastjson array string.
     */
    private static void logPayloads(Payload[] payloads) {
        Log.d("onTrackEvent Payload", JSON.toJSONString(payloads));
    }

    /**
     * Overload chosen when the page passes two strings; it skips JSON parsing and applies no
     * default names.
     */
    @JavascriptInterface
    public void onTrackEvent(String topicName, String eventName) {
        TrackMultiple.trackEvent(topicName, eventName);
    }

    @JavascriptInterface
    public void goBack() {
        WebView webView = getWebView();
        // Without a WebView there is nothing to navigate or finish, so the call is dropped before
        // anything is posted.
        if (webView == null) {
            return;
        }

        getHandler().post(() -> goBackOrFinish(webView));
    }

    /**
     * Steps back in history when possible; only at the first page does it close the host, and only
     * if the context is an Activity.
     */
    private void goBackOrFinish(WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        UserInfo userInfo = AccountBusinessUtil.getUserInfo();
        if (userInfo == null) {
            // No token is attached and nothing is serialized when no user info is available.
            return null;
        }

        // The current access token is written into the UserInfo object before serialization, so
        // the returned JSON carries it.
        userInfo.token = AccountAdmin.getAccessToken();

        return JSON.toJSONString(userInfo);
    }
}
