/*
 * Click listener that forwards a click to onNoDoubleClick only when more than MIN_CLICK_TIME
 * milliseconds have passed since the last forwarded click.
 */
package com.sdk.mobile.manager.login;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description:重复点击管理类
 **/
public abstract class NoDoubleClickListener implements View.OnClickListener {

    // 点击间隔时间
    public static final int MIN_CLICK_TIME = 1000;

    //记录点击时间
    private long lastClickTime = 0;

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);//插装方法
        long currentTime = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged, so clicks at 0, 800 and 1200 ms pass,
        // drop, pass; a gap of exactly 1000 drops.
        if (Math.abs(currentTime - lastClickTime) > MIN_CLICK_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
