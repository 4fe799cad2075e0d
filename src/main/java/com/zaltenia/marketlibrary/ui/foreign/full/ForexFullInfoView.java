/*
 * Header bar for the full-screen forex chart. setStockInfo shows the product name, last price,
 * change and change rate, and the three price views share one colour based on px_change. The
 * refresh and close icons report through the FullInfoCallback inherited from BaseInfoView: refresh
 * calls onSuccess and close calls onFailure.
 */
package com.zaltenia.marketlibrary.ui.foreign.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

public class ForexFullInfoView extends BaseInfoView<MarketNormalEntity> implements View.OnClickListener {
    private TextView titleView, lastPriceView, priceChangeView, priceChangeRateView;
    private ImageView refreshIcon, closeIcon;


    public ForexFullInfoView(Context context) {
        super(context);
    }

    public ForexFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search its children.
        inflate(getContext(), R.layout.view_forex_full_info, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        lastPriceView = (TextView) findViewById(R.id.tv_last_price);
        priceChangeView = (TextView) findViewById(R.id.tv_price_change);
        priceChangeRateView = (TextView) findViewById(R.id.tv_price_change_rate);

        refreshIcon = (ImageView) findViewById(R.id.img_refresh);
        closeIcon = (ImageView) findViewById(R.id.img_close);

        refreshIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

    }

    @Override
    protected void initAfterLayout() {
        // Only the title takes the secondary colour here; price colours follow each quote.
        titleView.setTextColor(secondaryTextColor);
        refreshIcon.setImageDrawable(refreshImg);
        closeIcon.setImageDrawable(closeImg);
    }

    @Override
    public void setStockInfo(MarketNormalEntity entity) {
        titleView.setText(entity.prod_name);
        lastPriceView.setText(NumberFormats.formatFixed(entity.last_px, entity.price_precision));
        // Unlike the last price, the absolute change is fixed at two decimals instead of
        // price_precision.
        priceChangeView.setText(NumberFormats.formatFixedSigned(entity.px_change, 2, true));
        priceChangeRateView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.px_change_rate, 2, true)));

        // pickColor compares px_change with 0 and picks among the positive, negative and halt
        // colours.
        int textColor = NumberFormats.pickColor(
                getContext(),
                entity.px_change,
                0,
                positiveColor,
                negativeColor,
                haltInfoColor);
        lastPriceView.setTextColor(textColor);
        priceChangeView.setTextColor(textColor);
        priceChangeRateView.setTextColor(textColor);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // With a ForexFullInfoCallback, refresh reloads data for the view's dataKey and close
        // finishes the host Activity. Taps are ignored while no callback is set.
        if (view.getId() == R.id.img_refresh) {
            BaseInfoView.FullInfoCallback callback = fullInfoCallback;
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (view.getId() == R.id.img_close) {
            BaseInfoView.FullInfoCallback callback = fullInfoCallback;
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

}
