/*
 * Reads and updates per-stock notification switches through the DDC service and reports the
 * results to an HSCallback on the Android main thread. fetchNotifySwitch parses the raw response
 * together with the requested code. postNotifyInfo sends a body and passes the service's
 * NtfInfoPostEntity straight through. Both call onSuccess and then onFinish, or print the error
 * and call onFailure and then onFinish.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.callback.HSCallback;
import com.zaltenia.marketlibrary.model.notification.NtfInfoPostEntity;
import com.zaltenia.marketlibrary.model.notification.NtfPostBodyEntity;
import com.zaltenia.marketlibrary.model.notification.NtfSwitchStatusEntity;
import com.zaltenia.marketlibrary.rest.parse.NtfStatusParser;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class NotifySwitchHelper {
    /**
     * 个股推送提示
     * 获取 个股家族开关状态
     */
    public static void fetchNotifySwitch(String code, final HSCallback<NtfSwitchStatusEntity> callback) {
        // observeOn comes before doOnNext and doOnError, so both handlers reach the callback on
        // the main thread, and so does any parse error raised in map. The empty error consumer in
        // subscribe keeps RxJava from routing the handled error to its global handler.
        DdcApiService.getInstance().getService()
                .getNotifyList(code)
                .map(o -> parseNotifySwitch(code, o))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onNotifySwitchSuccess(callback, o))
                .doOnError(o -> onNotifySwitchError(callback, o))
                .subscribe(o -> { }, o -> { });
    }

    private static void onNotifySwitchError(HSCallback<NtfSwitchStatusEntity> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * The parser takes the response first and the code second, which is the reverse of this
     * method's parameters.
     */
    private static NtfSwitchStatusEntity parseNotifySwitch(String code, String response) throws Exception {
        return NtfStatusParser.parseNtfSwitchStatus(response, code);
    }

    private static void onNotifySwitchSuccess(HSCallback<NtfSwitchStatusEntity> callback, NtfSwitchStatusEntity response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * Nothing is mapped: the body goes to updateNotify as given, and whatever the service emits
     * goes to the callback.
     */
    public static void postNotifyInfo(NtfPostBodyEntity body, final HSCallback<NtfInfoPostEntity> callback) {
        DdcApiService.getInstance().getService()
                .updateNotify(body)
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onNotifyInfoPostSuccess(callback, o))
                .doOnError(throwable -> onNotifySwitchFailure(callback, throwable))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onNotifyInfoPostSuccess(HSCallback<NtfInfoPostEntity> callback, NtfInfoPostEntity response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * Takes a raw HSCallback, so it can serve the NtfInfoPostEntity callback of postNotifyInfo.
     */
    private static void onNotifySwitchFailure(HSCallback callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }
}
