/*
 * Turns the SenderTask results posted to it into loading-widget updates and two subclass
 * callbacks. handleMessage branches on the task's status: success and cache success mark layouts
 * loaded and call onSuccess, while failures log, may show a toast, may mark layouts failed and
 * call onFail. The optional IBaseActivity decides which UI steps run; without one, only the
 * callbacks fire.
 */
package com.qualeno.lib.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.SenderTask;
import com.qualeno.lib.util.FileUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.lib.widget.BaseLoadingLayout;
import com.qualeno.lib.widget.BaseLoadingProgress;

import java.util.ArrayList;

public abstract class BusinessHandler extends Handler {

    private final String TAG = "BusinessHandler";

    private IBaseActivity baseActivity = null;

    public BusinessHandler(IBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public IBaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(IBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public BusinessHandler() {
        super();
    }

    public BusinessHandler(Looper looper) {
        super(looper);
    }

    public BusinessHandler(Looper looper, android.os.Handler.Callback callback) {
        super(looper, callback);
    }


    /**
     * Whatever the status, the task's loading progress is dismissed afterwards, even for
     * CACHE_NODIFF_WITH_SERVER, which otherwise does nothing.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj instanceof SenderTask) {
            SenderTask sender = (SenderTask) msg.obj;
            switch (sender.getSenderStatus()) {
                case CACHE_NODIFF_WITH_SERVER:
                    break;
                case SUCCESS:
                case GET_CACHE_SUCCESS:
                    // With an activity, an empty token skips both the layouts and onSuccess;
                    // without one, onSuccess runs regardless. Cached and network results each
                    // arrive as their own message, so onSuccess can run twice for one request.
                    if (null != baseActivity && !TextUtils.isEmpty(sender.getToken())) {
                        ArrayList<BaseLoadingLayout> loadingLayouts = sender.getLoadingLayout();
                        for (BaseLoadingLayout loadingLayout : loadingLayouts) {
                            if (null != loadingLayout) {
                                loadingLayout.loadSuccess();
                            }
                        }
                        onSuccess(sender.getRespones());
                    } else if (baseActivity == null) {
                        onSuccess(sender.getRespones());
                    }
                    break;

                default:
                    // With an activity, no network also produces a toast before the handling below.
                    if (sender.getSenderStatus() == SenderStatus.NO_NETWORK && null != baseActivity) {
                        baseActivity.showToast("当前网络不给力，请稍后重试");
                    }
                    LogUtil.e(TAG, "服务失败: " + (sender.getSenderStatus()).getMessage() + ", token:" + sender.getToken());
                    if (Config.bOpenHttpLogSwitch) {
                        FileUtil.writeFile(sender.getToken() + " 服务失败:" + (sender.getSenderStatus()).getMessage());
                    }
                    if (null != baseActivity) {
                        if (!TextUtils.isEmpty(sender.getToken())) {
                            ArrayList<BaseLoadingLayout> loadingLayouts = sender.getLoadingLayout();
                            for (BaseLoadingLayout loadingLayout : loadingLayouts) {
                                // Layouts are marked failed only if no cache was delivered or
                                // parsing failed. Example: a cached list was shown and the network
                                // then returns REQUEST_TIMEOUT; isCacheExist is true, so the
                                // layout keeps the cached content.
                                if (null != loadingLayout && (!sender.isCacheExist() || sender.getSenderStatus() == SenderStatus.PARSE_ERROR)) {
                                    loadingLayout.loadFail();
                                }
                            }
                            onFail(sender.getSenderStatus());
                        }
                        // This toast follows the Builder's showError flag and does not depend on
                        // the token check above.
                        if (sender.isShowError()) {
                            baseActivity.showToast(sender.getSenderStatus().getMessage());
                        }
                    } else {
                        onFail(sender.getSenderStatus());
                    }
                    break;
            }
            BaseLoadingProgress loadingProgress = sender.getLoadingProgress();
            if (null != loadingProgress) {
                sender.getLoadingProgress().dismissProgress();
            }
        } else {
            LogUtil.e(TAG, "msg.obj is not instanceof Sender");
        }
    }

    /**
     * Receives the parsed object, or the raw cached string when the task has no parser.
     */
    public abstract void onSuccess(Object response);

    public abstract void onFail(SenderStatus respCde);

}
