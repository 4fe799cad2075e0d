/*
 * Relays K-line long-press events from a chart to the AChartView that owns it. isTrendEnabled()
 * picks the info panel: pressInfoView when it is true, fullPressInfoView otherwise. While press
 * info is showing, the unused panel and tabLayout stay hidden. Each visibility change is mirrored
 * to VdsAgent with the same value.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;

class ChartVisibilityListener implements KPressListener {

    final AChartView view;

    ChartVisibilityListener(final AChartView charView) {
        view = charView;
    }

    @Override
    public void onKPressVisibilityChanged(boolean visible) {
        if (view.isTrendEnabled()) {
            view.fullPressInfoView.setVisibility(View.GONE);
            // Every setVisibility here is followed by a matching VdsAgent call with the identical
            // value, so change each pair together.
            VdsAgent.onSetViewVisibility(view.fullPressInfoView, View.GONE);
            view.pressInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(view.pressInfoView, visible ? View.VISIBLE : View.GONE);
        } else {
            view.pressInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view.pressInfoView, View.GONE);
            view.fullPressInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(view.fullPressInfoView, visible ? View.VISIBLE : View.GONE);
        }
        //关闭指标栏
        view.tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(view.tabLayout, visible ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onKPressInfo(KPressInfoEntity info) {
        // This is the same branch as the visibility handler, so the data lands in whichever panel
        // that handler made visible.
        if (view.isTrendEnabled()) {
            view.pressInfoView.updateData(info);
        } else {
            view.fullPressInfoView.updateData(info);
        }

    }
}
