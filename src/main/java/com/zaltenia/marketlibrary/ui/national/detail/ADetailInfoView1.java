/*
 * Stock/index info panel that opens a more-info dialog when clicked and then forwards the click to
 * infoClickListener. setStockInfo remembers the last entity. The click path builds the dialog from
 * that entity, using marketAppearance as the style resource.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.widget.ABaseMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.IndexInfoDialog;
import com.zaltenia.marketlibrary.widget.StockInfoDialog;

public class ADetailInfoView1 extends ADetailInfoView {

    /**
     * 默认主题
     */
    private int marketAppearance;

    /**
     * 更多弹框
     */
    private ABaseMoreInfoDialog moreInfoDialog;

    /**
     * Set on every setStockInfo call, including null, and a null entity makes clicks show no
     * dialog.
     */
    private MarketNormalEntity stockEntity;

    public ADetailInfoView1(Context context) {
        super(context);
    }

    private void onViewClick(View v) {
        showMoreInfoDialog();
        if (infoClickListener != null) infoClickListener.OnClick(v);
    }

    /**
     * 展示更多信息弹框
     */
    private void showMoreInfoDialog() {
        if (stockEntity == null) return;
        if (stockEntity.securities_type != null && stockEntity.securities_type.equals("index")) {
            // The dialog kind is fixed by the entity at first creation; later clicks reuse that
            // instance whatever the type and only pass new data through setData.
            if (moreInfoDialog == null)
                moreInfoDialog = new IndexInfoDialog(getContext(), getUIStyleRes(), stockEntity);
        } else {
            if (moreInfoDialog == null)
                moreInfoDialog = new StockInfoDialog(getContext(), getUIStyleRes(), stockEntity);
        }
        moreInfoDialog.setDismissable(true);
        moreInfoDialog.setData(stockEntity);
        moreInfoDialog.show();
    }

    /**
     * 获取Appearance
     */
    public int getUIStyleRes() {
        // Defaults to 0 until setMarketAppearance is called; it is read only when the dialog is
        // first built.
        return marketAppearance;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Turns on price coloring in both sub-views and hides their update-time lines.
        setPriceColorEnabled(true);
        stockInfoView.setUpdateTextTipVisible(false);
        indexInfoView.setUpdateTextTipVisible(false);
        // A click anywhere on the panel shows the dialog before the listener is notified.
        setOnClickListener(detailView -> onViewClick(detailView));
    }

    public void setMarketAppearance(int value) {
        marketAppearance = value;
    }

    public ADetailInfoView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStockInfo(MarketNormalEntity data) {
        super.setStockInfo(data);
        stockEntity = data;
    }

    public ADetailInfoView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
