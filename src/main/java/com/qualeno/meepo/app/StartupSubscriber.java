/*
 * The success callback paired with StartupObservable's single null item: it calls app.noOp, then
 * logs a debug line.
 */
package com.qualeno.meepo.app;

import com.qualeno.library.logger.Logger;

import rx.functions.Action1;

/**
 * Told on the main thread when the start-up work is done.
 */
class StartupSubscriber implements Action1<Void> {
    private final BaoerApp app;

    StartupSubscriber(BaoerApp app) {
        this.app = app;
    }

    @Override
    public void call(Void ignored) {
        app.noOp();
        Logger.d("startup done");
    }
}
