/*
 * Click listener bound to one ad: it passes the ad's redirect URL to the splash view's listener,
 * and the tap does nothing when no listener is set.
 */
package com.qualeno.meepo.ui.splash.view;

import android.view.View;

import com.qualeno.meepo.bean.Splash;

/**
 * A tap on the splash ad's image hands its redirect URL to the screen.
 */
class AdClickListener implements View.OnClickListener {
    private final SplashView splashView;
    private final Splash ad;

    AdClickListener(SplashView splashView, Splash ad) {
        this.splashView = splashView;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        if (splashView.listener != null) {
            splashView.listener.onAdClick(ad.redirectUrl);
        }
    }
}
