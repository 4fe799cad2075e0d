/*
 * Screens follow a fixed order: the layout, then the views, then the data in onCreate, plus an
 * optional repeating timer that lives only between onResume and onPause.
 */
package com.zaltenia.marketlibrary.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Base of the market library's screens: sets the layout, then builds the views and loads the data;
 * a screen that asks for a timer gets {@link #dealTimerBusiness} every few seconds while it runs.
 */
public abstract class BaseMarketActivity extends AppCompatActivity {

    /**
     * The first tick comes five seconds after resume, then one every five seconds.
     */
    private static final long TIMER_SECONDS = 5;
    private Disposable timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needTimer()) {
            // interval ticks off the main thread, so observeOn moves each tick onto the main
            // thread before dealTimerBusiness touches views.
            timer = Observable.interval(TIMER_SECONDS, TIMER_SECONDS, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> dealTimerBusiness());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposed on pause so no tick runs in the background; the next resume starts a fresh
        // timer.
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean needTimer() {
        return false;
    }

    protected void dealTimerBusiness() {
    }
}
