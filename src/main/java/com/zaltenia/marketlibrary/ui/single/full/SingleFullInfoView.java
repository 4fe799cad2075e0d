/*
 * Header view for the full-screen single-quote screen that shows name, last price and change,
 * colors the price and change by the sign of the change, and hands its refresh and close taps to
 * the full-info callback set by its owner. Child views are bound in initViews, the inherited
 * colors and icons are applied in initAfterLayout, and setStockInfo fills the children from each
 * SingleInfoEntity. A nested SinglePressInfoView shows long-press details, which the owner pushes
 * in through setPressInfo and toggles with setPressInfoViewVisible.
 */
package com.zaltenia.marketlibrary.ui.single.full;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.single.detail.SinglePressInfoView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class SingleFullInfoView extends BaseInfoView<SingleInfoEntity> implements View.OnClickListener {
    private TextView titleView;
    private TextView lastPriceView;
    private TextView priceChangeView;
    private ImageView refreshView;
    private ImageView closeView;
    private SinglePressInfoView pressInfoView;

    public SingleFullInfoView(Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_single_full_info, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        lastPriceView = (TextView) findViewById(R.id.tv_last_price);
        priceChangeView = (TextView) findViewById(R.id.tv_price_change);
        refreshView = (ImageView) findViewById(R.id.img_refresh);
        closeView = (ImageView) findViewById(R.id.img_close);
        pressInfoView = (SinglePressInfoView) findViewById(R.id.view_press_info);
        refreshView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The press info view goes through the base class's setChartViewAttrs, so it gets the same
        // chart attributes the base class applies to other chart views.
        setChartViewAttrs(pressInfoView);
    }

    @Override
    protected void initAfterLayout() {
        // The text color and the two drawables are inherited fields, and they are read here after
        // layout rather than in initViews.
        titleView.setTextColor(this.secondaryTextColor);
        refreshView.setImageDrawable(refreshImg);
        closeView.setImageDrawable(closeImg);
    }

    @Override
    public void setStockInfo(SingleInfoEntity entity) {
        titleView.setText(entity.prod_name);
        lastPriceView.setText(NumberFormats.formatFixed(entity.last_px, entity.price_precision));

        // Shibor quotes show the absolute change followed by BP. Every other finance type shows
        // the change rate followed by a literal percent sign, which the format writes as %%.
        if(TextUtils.equals(entity.finance_type, "shibor")){
            priceChangeView.setText(String.format("%sBP", NumberFormats.formatFixed(entity.px_change,2)));
        }else if(TextUtils.equals(entity.finance_type, "shipping")){
            priceChangeView.setText(String.format("%s%%", NumberFormats.formatFixed(entity.px_change_rate,2)));
        }else {
            priceChangeView.setText(String.format("%s%%", NumberFormats.formatFixed(entity.px_change_rate,2)));
        }

        // One color, picked by NumberFormats.pickColor from px_change measured against 0.0, goes
        // to both the price and the change, so the two always match.
        int color = NumberFormats.pickColor(getContext(), entity.px_change, 0.0, positiveColor, negativeColor, haltInfoColor);
        lastPriceView.setTextColor(color);
        priceChangeView.setTextColor(color);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Refresh maps to onSuccess and close maps to onFailure. With no callback set, both taps
        // do nothing.
        if (v.getId() == R.id.img_refresh) {
            if (fullInfoCallback != null) {
                fullInfoCallback.onSuccess();
            }
        } else if (v.getId() == R.id.img_close) {
            if (fullInfoCallback != null) {
                fullInfoCallback.onFailure();
            }
        }
    }

    public void setPressInfo(String dateTimeString, double lastPx, double pxChangeRate,
                             int color, String volume) {
        pressInfoView.showInfo(dateTimeString, lastPx, pxChangeRate, color, volume);
    }

    public void setPressInfoViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden press info takes no space in the layout. The
        // same visibility is then reported to VdsAgent.
        int visibility = visible ? View.VISIBLE : View.GONE;
        pressInfoView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(pressInfoView, visibility);
    }

    public SingleFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
