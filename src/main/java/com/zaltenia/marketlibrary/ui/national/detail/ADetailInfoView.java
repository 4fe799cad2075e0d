/*
 * Info panel that inflates a layout holding a stock sub-view and an index sub-view and shows
 * exactly one of them. setStockInfo picks the sub-view by securities_type. initAfterLayout applies
 * the base class's theme colors and arrow image to both. Index-specific extra info goes only to
 * the index view.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.HSIndexInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

public class ADetailInfoView extends BaseInfoView<MarketNormalEntity> {

    /**
     * Both sub-views are found in initViews and stay non-null afterwards; the arrow fields are
     * looked up inside them.
     */
    protected AStockDetailInfoView stockInfoView;

    protected AIndexDetailInfoView indexInfoView;

    protected ImageView stockArrowView;

    protected ImageView indexArrowView;

    public ADetailInfoView(Context context) {
        super(context);
    }

    /**
     * Needs initViews to have run, since both sub-views are used directly.
     */
    public void setPriceColorEnabled(boolean priceColorEnabled) {
        stockInfoView.setColoringEnabled(priceColorEnabled);
        indexInfoView.setPriceColorEnabled(priceColorEnabled);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_a_detail_info_new, this);
        stockInfoView = (AStockDetailInfoView) findViewById(R.id.view_stock_info);
        indexInfoView = (AIndexDetailInfoView) findViewById(R.id.view_index_info);
        stockArrowView = (ImageView) stockInfoView.findViewById(R.id.iv_arrow);
        indexArrowView = (ImageView) indexInfoView.findViewById(R.id.iv_arrow);
    }

    @Override
    protected void initAfterLayout() {
        // Both sub-views receive the same base-class colors and arrow image.
        setBackgroundColor(infoBackgroundColor);
        stockArrowView.setImageDrawable(infoArrowImg);
        indexArrowView.setImageDrawable(infoArrowImg);
        stockInfoView.setColors(infoTitleColor, infoValueColor, positiveColor,
                negativeColor, haltInfoColor);
        indexInfoView.setColors(infoTitleColor, infoValueColor, positiveColor,
                negativeColor, haltInfoColor);
    }

    @Override
    public void setIndexStockInfo(HSIndexInfoEntity entity) {
        super.setIndexStockInfo(entity);
        indexInfoView.setIndexOtherInfo(entity);
    }

    public ADetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStockInfo(MarketNormalEntity data) {
        // Null data leaves whichever sub-view is showing unchanged.
        if (data == null) return;
        String type = data.securities_type;
        // A null type falls back to the stock view, the same as any type other than "index"; a
        // switch on a null String would throw.
        if (type == null) {
            indexInfoView.setVisibility(GONE);
            stockInfoView.setVisibility(VISIBLE);
            stockInfoView.updateData(data, positiveColor, negativeColor, haltInfoColor);
            return;
        }
        switch (type) {
            // Only the exact lowercase string "index" selects the index view, which fills itself
            // with bindData; the stock view uses updateData.
            case "index":
                stockInfoView.setVisibility(GONE);
                indexInfoView.setVisibility(VISIBLE);
                indexInfoView.bindData(data, positiveColor, negativeColor, haltInfoColor);
                break;
            default:
                indexInfoView.setVisibility(GONE);
                stockInfoView.setVisibility(VISIBLE);
                stockInfoView.updateData(data, positiveColor, negativeColor, haltInfoColor);
                break;
        }
    }

    public ADetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
