/*
 * Header above a single-instrument chart. initViews inflates the layout and binds its fields, and
 * initAfterLayout applies the theme colors inherited from BaseInfoView. setStockInfo renders a
 * SingleInfoEntity and colors the price fields by its change value. It also hosts a
 * SinglePressInfoView overlay that SingleDetailView shows, fills and hides as the chart reports
 * long presses.
 */
package com.zaltenia.marketlibrary.ui.single.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.widget.ShadowLineRec;

public class SingleDetailInfoView extends BaseInfoView<SingleInfoEntity> {

    private TextView lastPxText;

    private TextView statusTimeText;

    private TextView changeText;

    private TextView changeRateText;

    private TextView lastCloseLabel;
    private TextView lastCloseText;

    private TextView last2CloseLabel;
    private TextView last2CloseText;

    private TextView last3CloseLabel;
    private TextView last3CloseText;

    private ShadowLineRec shadowLine;

    private SinglePressInfoView pressInfoView;

    /**
     * Created in initViews, and its animations are cancelled when the view leaves the window.
     */
    private PriceFlashAnimator priceFlasher;

    public SingleDetailInfoView(Context context) {
        this(context, null);
    }

    public SingleDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every field used by initAfterLayout and setStockInfo is assigned here, so those methods
     * assume this has run first.
     */
    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_single_info, this);

        lastPxText = (TextView) findViewById(R.id.tv_last_px);

        statusTimeText = (TextView) findViewById(R.id.tv_status_time);

        changeText = (TextView) findViewById(R.id.tv_change);

        changeRateText = (TextView) findViewById(R.id.tv_change_rate);

        lastCloseLabel = (TextView) findViewById(R.id.tv_last_close_text);
        lastCloseText = (TextView) findViewById(R.id.tv_last_close);

        last2CloseLabel = (TextView) findViewById(R.id.tv_last2_close_text);
        last2CloseText = (TextView) findViewById(R.id.tv_last2_close);

        last3CloseLabel = (TextView) findViewById(R.id.tv_last3_close_text);
        last3CloseText = (TextView) findViewById(R.id.tv_last3_close);

        shadowLine = (ShadowLineRec) findViewById(R.id.custom_shadow_line);

        pressInfoView = (SinglePressInfoView) findViewById(R.id.view_single_press_info);
        setChartViewAttrs(pressInfoView);

        priceFlasher = new PriceFlashAnimator();
    }

    /**
     * Labels take the primary text color and values take the secondary one, both read from the
     * base class.
     */
    @Override
    protected void initAfterLayout() {
        statusTimeText.setTextColor(primaryTextColor);

        lastCloseLabel.setTextColor(primaryTextColor);
        last2CloseLabel.setTextColor(primaryTextColor);
        last3CloseLabel.setTextColor(primaryTextColor);

        lastCloseText.setTextColor(secondaryTextColor);
        last2CloseText.setTextColor(secondaryTextColor);
        last3CloseText.setTextColor(secondaryTextColor);

        shadowLine.setShadowColor(forexShadowLineColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops a running price flash from continuing on a view that is no longer
        // attached.
        priceFlasher.cancelAnimations();
    }

    @Override
    public void setStockInfo(SingleInfoEntity info) {
        lastPxText.setText(NumberFormats.formatFixed(info.last_px, info.price_precision));
        // Only the date part of the timestamp is shown. It is substituted into the
        // market_update_times string with String.format, so that string needs a %s placeholder.
        String updateTime = TimeFormats.formatLocalDate("yyyy-MM-dd", info.timestamp);
        statusTimeText.setText(String.format(getResources().getString(R.string.market_update_times), updateTime));
        changeText.setText(NumberFormats.formatFixed(info.px_change, info.price_precision));
        // The change rate always uses two decimals. The %% escape produces one literal percent
        // sign after the number.
        changeRateText.setText(String.format("%s%%", NumberFormats.formatFixed(info.px_change_rate, 2)));
        changeRateText.setVisibility(VISIBLE);
        // Reports the visibility change to the GrowingIO SDK alongside the real setVisibility
        // call.
        VdsAgent.onSetViewVisibility(changeRateText, VISIBLE);

        lastCloseText.setText(NumberFormats.formatFixed(info.preclose_px, info.price_precision));
        // toSingleInfo in the presenter never sets day_2_last or day_3_last. After a websocket
        // update, these two fields show whatever the new entity holds by default.
        last2CloseText.setText(NumberFormats.formatFixed(info.day_2_last, info.price_precision));
        last3CloseText.setText(NumberFormats.formatFixed(info.day_3_last, info.price_precision));

        // One color, chosen from px_change with 0.0 as the reference, is shared by the change, the
        // last price and the change rate.
        int color = NumberFormats.pickColor(getContext(), info.px_change, 0.0, positiveColor, negativeColor, haltInfoColor);
        changeText.setTextColor(color);
        lastPxText.setTextColor(color);
        changeRateText.setTextColor(color);

        // Receives the new last price. Any comparison with the previous price happens inside the
        // animator.
        priceFlasher.onPriceChanged(lastPxText, info.last_px, positiveColor, negativeColor);
    }

    public void showPressInfo(String timeInfo, double value, double prePCP, int digits, String pressCode) {
        pressInfoView.showInfo(timeInfo, value, prePCP, digits, pressCode);
    }

    /**
     * GONE, not INVISIBLE, so a hidden overlay takes no layout space.
     */
    public void setPressInfoViewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        pressInfoView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(pressInfoView, visibility);
    }
}
