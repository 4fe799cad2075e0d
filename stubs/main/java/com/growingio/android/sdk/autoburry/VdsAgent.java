// Stand-in for the GrowingIO auto-tracking agent (com.growingio.android:vds-android-agent), not served:
// its instrumentation hooks record nothing; the app's own code does the work before each call.
package com.growingio.android.sdk.autoburry;

import java.util.Map;

public final class VdsAgent {
    private VdsAgent() {
    }

    public static void onSetViewVisibility(Object view, int visibility) {
    }

    /**
     * Empty here, unlike GrowingIO's agent, whose click hook records the click as a tracked event.
     */
    public static void onClick(Object listener, Object view) {
    }

    public static void onClick(Object listener, Object dialog, int which) {
    }

    public static void lambdaOnClick(Object view) {
    }

    public static void lambdaOnDialogClick(Object dialog, int which) {
    }

    public static void lambdaOnItemClick(Object parent, Object view, int position, long id) {
    }

    public static void lambdaOnCheckedChangedCompoundButton(Object button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, Object button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, Object group, int checkedId) {
    }

    public static void onStopTrackingTouch(Object listener, Object seekBar) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showToast(Object toast) {
    }

    public static void showAsDropDown(Object popup, Object anchor) {
    }

    public static void showAtLocation(Object popup, Object parent, int gravity, int x, int y) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void loadUrl(Object webView, String url, Map<String, String> headers) {
    }

    public static void loadDataWithBaseURL(Object webView, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment,
                                                    Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, Object fragment, String tag, Object result) {
    }

    public static void onBroadcastReceiver(Object receiver, Object context, Object intent) {
    }

    public static void onServiceStartCommand(Object service, Object intent, int flags, int startId) {
    }

    public static void onXiaoMiMessageClick(Object receiver, Object context, Object message) {
    }

    public static void onXiaoMiMessageArrived(Object receiver, Object context, Object message) {
    }
}
