/*
 * Delays colouring the header's views until they exist. The base constructor's first
 * applyColorConfig only stores colours in fields, initViews then builds the views, and
 * initAfterLayout paints them; every later applyColorConfig repaints at once.
 */
package com.zaltenia.marketlibrary.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.model.hs.HSIndexInfoEntity;

/**
 * Base of the quote header above a market chart: builds its views ({@link #initViews}), colours
 * them whenever the theme changes ({@link #initAfterLayout}) and shows a quote of type T.
 */
public abstract class BaseInfoView<T> extends BaseChartView {

    /**
     * The full-screen header's two buttons: refresh (onSuccess) and close (onFailure).
     */
    public interface FullInfoCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Stays null until setOnFullInfoCallback is called.
     */
    protected FullInfoCallback fullInfoCallback;
    protected OnInfoClickListener infoClickListener;
    /**
     * False while the base constructor applies the first config, because this field is still at
     * its default then; it becomes true once initViews has run.
     */
    private boolean viewsReady;

    public BaseInfoView(Context context) {
        this(context, null);
    }

    public BaseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come before initAfterLayout, which colours the views that initViews
        // builds; the colours are already in the fields from the base constructor.
        initViews();
        viewsReady = true;
        initAfterLayout();
    }

    @Override
    public void applyColorConfig(ColorResConfigEntity config) {
        super.applyColorConfig(config);
        // The base constructor applies the first config before initViews has built the views.
        if (viewsReady) {
            initAfterLayout();
        }
    }

    /** Inflates and looks up the views. */
    protected abstract void initViews();

    /** Applies the current colours and images to the views. */
    protected abstract void initAfterLayout();

    /**
     * Shows one quote; T is the quote type each header reads.
     */
    public abstract void setStockInfo(T info);

    /** An index's extra figures; only the A-share header shows them. */
    public void setIndexStockInfo(HSIndexInfoEntity entity) {
    }

    public void setOnFullInfoCallback(FullInfoCallback callback) {
        fullInfoCallback = callback;
    }

    public void setOnInfoClickListener(OnInfoClickListener listener) {
        infoClickListener = listener;
    }
}
