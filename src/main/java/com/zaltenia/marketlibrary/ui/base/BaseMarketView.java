/*
 * Lays out a quote header above a chart view in a vertical LinearLayout and routes the theme,
 * listeners and data key to them. The subclass makes both views in getInfoView and getChartView;
 * either may be null and is then left out. Theme changes go through applyColorConfig, which
 * colours this layout's background and passes the config on to each child's own applyColorConfig.
 */
package com.zaltenia.marketlibrary.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;

import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.callback.OnMarketClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;

/**
 * Base of the market library's public views: a quote header (infoView, on top) and a chart view
 * (chartView) made by the subclass, themed from the view's attributes or a style, and loading the
 * symbol given to {@link #loadData}.
 */
public abstract class BaseMarketView<T extends BaseChartView, E extends BaseChartView> extends LinearLayout {

    protected T chartView;
    protected E infoView;
    /** The symbol shown, set by {@link #loadData}. */
    public String dataKey;

    public BaseMarketView(Context context) {
        this(context, null);
    }

    public BaseMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getInfoView and getChartView run inside this constructor, before any subclass field
     * initialiser or constructor body has run, so they can rely only on the context.
     */
    public BaseMarketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // The header is added first so it sits on top.
        infoView = getInfoView();
        chartView = getChartView();
        if (infoView != null) {
            addView(infoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (chartView != null) {
            addView(chartView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs after both views are added, so the attribute theme reaches them.
        initAttrs(attrs);
    }

    protected abstract T getChartView();

    protected abstract E getInfoView();

    /** Reads the theme from the view's attributes; subclasses make their presenters here. */
    protected void initAttrs(AttributeSet attrs) {
        applyColorConfig(ThemeColorLoader.loadConfigFromAttributes(getContext(), attrs));
    }

    protected void applyColorConfig(ColorResConfigEntity config) {
        setBackgroundColor(config.getBackgroundColor());
        if (infoView != null) {
            infoView.applyColorConfig(config);
        }
        if (chartView != null) {
            chartView.applyColorConfig(config);
        }
    }

    /** Themes the view from a style with the MarketView attributes. */
    @Keep
    public void setMarketAppearance(@StyleRes int appearance) {
        applyColorConfig(ThemeColorLoader.loadConfigFromStyle(getContext(), appearance));
    }

    @Keep
    public void loadData(String key) {
        // Stores the key and loads nothing by itself.
        dataKey = key;
    }

    @Keep
    public void setOnMarketClickListener(OnMarketClickListener listener) {
        if (chartView != null) {
            chartView.setOnMarketClickListener(listener);
        }
    }

    @Keep
    public void setChartGestureListener(IGestureListener listener) {
        if (chartView != null) {
            chartView.setOnChartGestureListener(listener);
        }
    }

    @Keep
    public void setOnInfoClickListener(OnInfoClickListener listener) {
        // E is only known to be a BaseChartView, so the listener reaches the header only when it
        // is a BaseInfoView.
        if (infoView instanceof BaseInfoView) {
            ((BaseInfoView<?>) infoView).setOnInfoClickListener(listener);
        }
    }
}
