/*
 * An RxJava error callback that writes the throwable to Logger.e with a startup-failed prefix and
 * does nothing else.
 */
package com.qualeno.meepo.app;

import com.qualeno.library.logger.Logger;

import rx.functions.Action1;

/**
 * A failed start-up step is logged; the app goes on without it.
 */
class StartupErrorHandler implements Action1<Throwable> {
    private final BaoerApp app;

    StartupErrorHandler(BaoerApp app) {
        this.app = app;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.e("startup failed: " + throwable);
    }
}
