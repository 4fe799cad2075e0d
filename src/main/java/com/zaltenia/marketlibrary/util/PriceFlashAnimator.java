/*
 * Flashes a view's background when a price moves. A rise fades from the up color and a fall from
 * the down color, each to transparent over 1.5 seconds. onPriceChanged compares each nonzero price
 * with the last stored one and starts the matching animator. That animator cancels any running
 * flash first, so only one plays at a time.
 */
package com.zaltenia.marketlibrary.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 价格闪烁动画工具
 * 负责检测价格变化并执行背景色渐变动画
 */
public class PriceFlashAnimator {

    private ObjectAnimator upAnimator;
    private ObjectAnimator downAnimator;
    /**
     * The previous nonzero price; 0 means none yet, so the first price never flashes.
     */
    private double lastPx;

    /**
     * 启动价格上涨动画，渐变恢复到透明
     */
    private void animateUp(View view, int highlightColor) {
        if (highlightColor == 0) {
            return;
        }
        // Built once, with the view and color of that first call. Later calls reuse it, so the
        // view and color they pass are not applied.
        if (upAnimator == null) {
            upAnimator = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), highlightColor, Color.TRANSPARENT);
            upAnimator.setRepeatCount(0);
            upAnimator.setDuration(1500);
            upAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Cancelling before start restarts the fade from full highlight on back-to-back rises.
        // Stopping the down animator keeps two animations from driving the same background.
        if (upAnimator.isRunning()) {
            upAnimator.cancel();
        }
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }
        upAnimator.start();
    }

    /**
     * 检测价格变化并触发闪烁动画
     *
     * @param view      目标 View
     * @param newPx     新价格
     * @param upColor   上涨颜色（alpha 固定为 60）
     * @param downColor 下跌颜色（alpha 固定为 60）
     */
    public void onPriceChanged(View view, double newPx, int upColor, int downColor) {
        // Example: with a last price of 10.00, a new 10.05 flashes up and 9.99 flashes down. An
        // equal price flashes nothing, and a new price of 0 neither flashes nor is stored.
        if (lastPx != 0 && newPx != 0) {
            if (newPx > lastPx) {
                animateUp(view, Color.argb(60, Color.red(upColor), Color.green(upColor), Color.blue(upColor)));
            } else if (newPx < lastPx) {
                animateDown(view, Color.argb(60, Color.red(downColor), Color.green(downColor), Color.blue(downColor)));
            }
        }
        if (newPx != 0) {
            lastPx = newPx;
        }
    }

    private void animateDown(View view, int highlightColor) {
        if (highlightColor == 0) {
            return;
        }
        if (downAnimator == null) {
            downAnimator = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), highlightColor, Color.TRANSPARENT);
            downAnimator.setRepeatCount(0);
            downAnimator.setDuration(1500);
            downAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (downAnimator.isRunning()) {
            downAnimator.cancel();
        }
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }
        downAnimator.start();
    }

    /**
     * 取消所有动画
     */
    public void cancelAnimations() {
        if (upAnimator != null) {
            upAnimator.cancel();
        }
        if (downAnimator != null) {
            downAnimator.cancel();
        }
    }
}
