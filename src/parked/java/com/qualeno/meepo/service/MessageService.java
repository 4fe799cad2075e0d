/*
 * Bound Android service that, while a login token exists, ticks every 30 seconds and hands each
 * tick to a PollTask built with this service. loadData fetches messages for this device on an IO
 * thread and delivers results or errors on the main thread. onCreate builds the MessageApi through
 * ServiceLocator before it starts polling. The single pollSubscription field lets stopPolling,
 * resumePolling and onDestroy control the ticking.
 */
package com.qualeno.meepo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.api.MessageApi;
import com.qualeno.meepo.device.DeviceHelper;
import com.qualeno.meepo.http.ServiceLocator;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息服务
 */

public class MessageService extends Service {
    public static final int POLL_INTERVAL_SECONDS = 30;

    private MessageApi apiService = null;
    private Subscription pollSubscription = null;
    private IBinder binder = new MessageBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The API must exist before polling starts, because the poll path goes through loadData,
        // which uses it.
        this.apiService = (MessageApi) ServiceLocator.create(MessageApi.class);

        // start polling upon service create
        this.startPolling();
    }

    public void startPolling() {
        // Without a token no subscription is made, so pollSubscription stays null and a later
        // resumePolling does nothing.
        if (!TextUtils.isEmpty(AccountManager.getToken())) {
            // Observable.interval emits 0, 1, 2 and so on, first 30 seconds after subscribing and
            // then every 30 seconds, on RxJava's computation scheduler.
            this.pollSubscription = Observable.interval(30L, TimeUnit.SECONDS)
                    .subscribe(new PollTask(this));
        }
    }

    public void resumePolling() {
        // resume polling if polling isn't activated
        if (this.pollSubscription != null && this.pollSubscription.isUnsubscribed()) {
            this.startPolling();
        }
    }

    public void stopPolling() {
        // if polling is active, stop it
        if (this.pollSubscription != null && !this.pollSubscription.isUnsubscribed()) {
            this.pollSubscription.unsubscribe();
        }
    }

    /**
     * Results go to a MessagesLoadedAction and failures to a MessagesErrorAction, and both are
     * given this service.
     */
    final void loadData() {
        this.apiService.getMessages(DeviceHelper.getInstance().getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new MessagesLoadedAction(this),
                        new MessagesErrorAction(this));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Stops the interval first, so no further ticks reach PollTask once the service is gone.
        this.stopPolling();
        super.onDestroy();
    }

    public class MessageBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }
}
