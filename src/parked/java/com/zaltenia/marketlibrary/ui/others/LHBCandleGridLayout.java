package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;

import com.zaltenia.marketlibrary.chart.GridChart;
import com.zaltenia.marketlibrary.chart.api.ChartFrame;

class LHBCandleGridLayout extends ChartFrame {
    final LHBCandleStickView candleView;
    final Context context;

    LHBCandleGridLayout(LHBCandleStickView candleView, GridChart gridChart, Context context) {
        super(gridChart);
        this.candleView = candleView;
        this.context = context;
    }

    @Override
    public float borderRight() {
        return candleView.getWidth() - candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float borderBottom() {
        return candleView.getHeight() - candleView.logoImg - candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float borderLeft() {
        return candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float borderTop() {
        return candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float dataWidth() {
        return dataRight() - dataLeft();
    }

    @Override
    public float dataBottom() {
        return candleView.getHeight() - candleView.logoImg - candleView.getBorderWidth();
    }

    @Override
    public float dataRight() {
        return candleView.getWidth() - candleView.getBorderWidth() - candleView.dp2px(context, 4.0F);
    }

    @Override
    public float dataHeight() {
        return dataBottom() - dataTop();
    }

    @Override
    public float dataLeft() {
        return candleView.getBorderWidth() + candleView.dp2px(context, 4.0F);
    }

    @Override
    public float dataTop() {
        return candleView.getBorderWidth();
    }
}
