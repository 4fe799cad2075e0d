/*
 * A skip tap calls the listener's onSplashFailed, the same exit a failed ad takes; nothing happens
 * when no listener is set.
 */
package com.qualeno.meepo.ui.splash.view;

import android.view.View;

/**
 * The splash ad's skip button: leaves the ad at once, as when it cannot be shown.
 */
class SkipClickListener implements View.OnClickListener {
    private final SplashView splashView;

    SkipClickListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
        if (splashView.listener != null) {
            splashView.listener.onSplashFailed();
        }
    }
}
