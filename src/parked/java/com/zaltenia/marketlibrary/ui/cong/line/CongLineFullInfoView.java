/*
 * Fills the full info header: the name, the last price at the entity's own precision, and the
 * change and change rate at two decimals with signs. All three price texts share one color chosen
 * by NumberFormats.pickColor from the change compared with zero, using the inherited positive,
 * negative and halt colors.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.cong.normal.CongFullInfoView;

public class CongLineFullInfoView extends CongFullInfoView {

    public CongLineFullInfoView(Context context) {
        this(context, null);
    }

    public CongLineFullInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongLineFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setStockInfo(CongInfoEntity entity) {
        int precision = entity.getPrice_precision();
        title.setText(entity.getProd_name());
        lastPrice.setText(com.zaltenia.marketlibrary.util.NumberFormats.formatFixed(entity.getLast_px(), precision));
        priceChange.setText(com.zaltenia.marketlibrary.util.NumberFormats.formatFixedSigned(entity.getPx_change(), 2, true));
        // The %% in the pattern adds a literal percent sign after the formatted rate.
        priceChangeRate.setText(String.format("%s%%", com.zaltenia.marketlibrary.util.NumberFormats.formatFixedSigned(entity.getPx_change_rate(), 2, true)));

        // The change, not the change rate, decides the color.
        int upDownColor = com.zaltenia.marketlibrary.util.NumberFormats.pickColor(getContext(), entity.getPx_change(), 0.0, positiveColor, negativeColor, haltInfoColor);

        lastPrice.setTextColor(upDownColor);
        priceChange.setTextColor(upDownColor);
        priceChangeRate.setTextColor(upDownColor);
    }
}
