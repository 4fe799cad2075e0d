/*
 * Wraps the trend index view in a full-width popup that slides its content container in on show
 * and out before closing. Both the cancel area and the close button go through the overridden
 * dismiss. Every dismissal through this class therefore plays the out animation before the window
 * actually closes.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.qualeno.meepo.market.R;

/***
 * 股票K线弹出
 ***/

public class StockSinglePopupWindow extends PopupWindow {

    private StockSingTrendIndexView trendIndexView;
    private LinearLayout kLineContainer;
    private StockOfficialPlateSetsView plateSetsView;
    private View cancelView, closeButton;
    private Animation inAnimation, outAnimation;


    public StockSinglePopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_stock_single_k_line, null);
        trendIndexView = (StockSingTrendIndexView) view.findViewById(R.id.trend_index_view);
        kLineContainer = (LinearLayout) view.findViewById(R.id.k_line_container);
        cancelView = view.findViewById(R.id.view_cancel);
        plateSetsView = (StockOfficialPlateSetsView) view.findViewById(R.id.platesets_view);
        cancelView.setOnClickListener(this::onCancelClick);
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClick);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_out);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Window animation is turned off; the in and out effects come from view animations on
        // kLineContainer instead.
        setAnimationStyle(0);
        setFocusable(true);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Does not display the window itself, so the caller must show it. This plays the in animation
     * and selects the stock with its indicator color.
     */
    public void showStock(String symbol, int color) {
        try {
            kLineContainer.startAnimation(inAnimation);
            trendIndexView.selectStock(symbol, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTabSelectedListener(TabLayout.OnTabSelectedListener tabSelectedListener) {
        trendIndexView.setTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void dismiss() {
        // Closes the window 200 ms after starting the out animation. It goes through
        // dismissImmediately, which reaches PopupWindow's own dismiss without re-entering this
        // override.
        kLineContainer.startAnimation(outAnimation);
        kLineContainer.postDelayed(() -> {
            dismissImmediately();
        }, 200);
    }

    private void dismissImmediately() {
        super.dismiss();
    }

}
