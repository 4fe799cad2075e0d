/*
 * An RxJava 1 OnSubscribe that runs BaoerApp's five init steps one after another on the
 * subscribing thread, then emits one null and completes.
 */
package com.qualeno.meepo.app;

import rx.Observable;
import rx.Subscriber;

/**
 * The app's start-up work that may run off the main thread: logger, keys, remote config,
 * analytics and the share platforms, in that order.
 */
class StartupObservable implements Observable.OnSubscribe<Void> {
    private final BaoerApp app;

    StartupObservable(BaoerApp app) {
        this.app = app;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        app.initLogger();
        app.loadAesKey();
        app.initRemoteConfig();
        app.initAnalytics();
        app.initShareSdks();
        // Void admits only null, so this single item just signals that all steps ran.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
