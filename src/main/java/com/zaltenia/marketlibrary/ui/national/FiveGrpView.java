/*
 * Shows a five-level order book, with five sell rows above five buy rows, filled from a
 * MarketNormalEntity. initViews groups the rows into arrays ordered from level one outward, so
 * index i is level i + 1 on either side. It also schedules theming 50 ms later, so the inherited
 * colors are read at that point. setData fills rows only for the stock and fund types and hides
 * the whole view otherwise. collapse and expand switch every row except the two level-one rows,
 * together with the top divider, and swap the arrow image.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.rest.parse.FieldSpecParser;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.widget.AFiveGrpItemView;

/**
 * 五档图view
 */

public class FiveGrpView extends BaseChartView {
    private AFiveGrpItemView sellFive;
    private AFiveGrpItemView sellFour;
    private AFiveGrpItemView sellThree;
    private AFiveGrpItemView sellTwo;
    private AFiveGrpItemView sellOne;
    private View topDivider;
    private View bottomDivider;
    private AFiveGrpItemView buyOne;
    private AFiveGrpItemView buyTwo;
    private AFiveGrpItemView buyThree;
    private AFiveGrpItemView buyFour;
    private AFiveGrpItemView buyFive;
    private ImageView arrowView;
    private TextView titleText;
    private AFiveGrpItemView[] buyItems;
    private AFiveGrpItemView[] sellItems;

    public FiveGrpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveGrpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_five_grp, this);
        sellFive = findViewById(R.id.view_sell_five);
        sellFour = findViewById(R.id.view_sell_four);
        sellThree = findViewById(R.id.view_sell_three);
        sellTwo = findViewById(R.id.view_sell_two);
        sellOne = findViewById(R.id.view_sell_one);
        topDivider = findViewById(R.id.line1);
        buyOne = findViewById(R.id.view_buy_one);
        buyTwo = findViewById(R.id.view_buy_two);
        buyThree = findViewById(R.id.view_buy_three);
        buyFour = findViewById(R.id.view_buy_four);
        buyFive = findViewById(R.id.view_buy_five);
        bottomDivider = findViewById(R.id.line2);
        titleText = findViewById(R.id.tv_mingxi_title);
        arrowView = findViewById(R.id.view_mingxi_arrow);
        // Level one comes first even though sellFive is laid out at the top, so price data at
        // index 0 lands in the row nearest the spread.
        sellItems = new AFiveGrpItemView[]{sellOne, sellTwo, sellThree, sellFour, sellFive};
        buyItems = new AFiveGrpItemView[]{buyOne, buyTwo, buyThree, buyFour, buyFive};
        scheduleTheme();
    }

    private void applyTheme() {
        topDivider.setBackgroundColor(lineColor);
        bottomDivider.setBackgroundColor(lineColor);
        titleText.setTextColor(chartTextColor);
        for (AFiveGrpItemView item : sellItems) {
            item.setTvFiveItemTitleColor(chartTextColor);
            item.setTvFiveItemVolColor(chartTextColor);
        }
        for (AFiveGrpItemView item : buyItems) {
            item.setTvFiveItemTitleColor(chartTextColor);
            item.setTvFiveItemVolColor(chartTextColor);

        }
    }

    private void scheduleTheme() {
        // Theme colors are applied 50 ms after construction, so they are read when the posted task
        // runs.
        postDelayed(this::applyTheme, 50);
    }

    /**
     * Fills rows from offer_grp and bid_grp as parsed by FieldSpecParser. More than five keys
     * throws ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException; both
     * are caught and logged, leaving rows already filled. With fewer than five keys the other rows
     * are cleared.
     */
    private void setFiveGrpData(MarketNormalEntity wscnHqInfo) {
        try {
            // Keys are read as prices and values as volumes, matched to rows by the same index.
            FieldSpecParser.FieldGroups sellGroup = FieldSpecParser.splitFields(wscnHqInfo.offer_grp);
            for (int i = 0; i < sellGroup.keys.size(); i++) {
                sellItems[i].setTvFiveItemPrice(NumberFormats.formatFixed(Double.valueOf(sellGroup.keys.get(i)), 2));
                // Each volume is divided by 100 before formatting. For example, 250000 gives
                // 2500.0, which is below 10000 and gets 0 digits; 1500000 gives 15000.0 and gets 1
                // digit.
                double value = Double.valueOf(sellGroup.values.get(i)) / 100d;
                sellItems[i].setTvFiveItemVol(NumberFormats.formatWithUnitDigits(getContext(), value, value < 10000 ? 0 : 1));
                // The price color comes from comparing the price with preclose_px, with
                // haltInfoColor passed as the third choice.
                sellItems[i].setTvFiveItemPriceColor(NumberFormats.pickColor(getContext(), Double.valueOf(sellGroup.keys.get(i)), wscnHqInfo.preclose_px, positiveColor, negativeColor, haltInfoColor));
            }
            // Clearing empties only the text, so a cleared row keeps whatever price color it had
            // before.
            for (int i = sellGroup.keys.size(); i < sellItems.length; i++) {
                sellItems[i].setTvFiveItemPrice("");
                sellItems[i].setTvFiveItemVol("");
            }

            // The buy side is parsed only after the whole sell side succeeded, so an exception on
            // the sell side leaves every buy row unchanged.
            FieldSpecParser.FieldGroups buyGroup = FieldSpecParser.splitFields(wscnHqInfo.bid_grp);
            for (int i = 0; i < buyGroup.keys.size(); i++) {
                buyItems[i].setTvFiveItemPrice(NumberFormats.formatFixed(Double.valueOf(buyGroup.keys.get(i)), 2));
                double value = Double.valueOf(buyGroup.values.get(i)) / 100d;
                buyItems[i].setTvFiveItemVol(NumberFormats.formatWithUnitDigits(getContext(), value, value < 10000 ? 0 : 1));
                buyItems[i].setTvFiveItemPriceColor(NumberFormats.pickColor(getContext(), Double.valueOf(buyGroup.keys.get(i)), wscnHqInfo.preclose_px, positiveColor, negativeColor, haltInfoColor));

            }
            for (int i = buyGroup.keys.size(); i < buyItems.length; i++) {
                buyItems[i].setTvFiveItemPrice("");
                buyItems[i].setTvFiveItemVol("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Leaves sellOne, buyOne and the bottom divider visible as the collapsed summary. Each
     * visibility change is also reported to VdsAgent.
     */
    public void collapse() {
        sellFive.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(sellFive, GONE);
        sellFour.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(sellFour, GONE);
        sellThree.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(sellThree, GONE);
        sellTwo.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(sellTwo, GONE);
        topDivider.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(topDivider, GONE);
        buyTwo.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(buyTwo, GONE);
        buyThree.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(buyThree, GONE);
        buyFour.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(buyFour, GONE);
        buyFive.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(buyFive, GONE);
        arrowView.setImageResource(R.drawable.triangle_down);
    }

    /**
     * The exact inverse of collapse: it shows the same eight rows and the top divider, then
     * switches the arrow to point up.
     */
    public void expand() {
        sellFive.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(sellFive, VISIBLE);
        sellFour.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(sellFour, VISIBLE);
        sellThree.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(sellThree, VISIBLE);
        sellTwo.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(sellTwo, VISIBLE);
        topDivider.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(topDivider, VISIBLE);
        buyTwo.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(buyTwo, VISIBLE);
        buyThree.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(buyThree, VISIBLE);
        buyFour.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(buyFour, VISIBLE);
        buyFive.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(buyFive, VISIBLE);
        arrowView.setImageResource(R.drawable.triangle_up);
    }


    /**
     * Hiding is one-way here. Nothing in this method sets the view visible again, and
     * FiveAndDetailView.setData stops forwarding data once it is hidden.
     */
    public void setData(MarketNormalEntity info) {
        if (info.securities_type == null) {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        } else {
            // The null check above is required, because a switch on a null String throws
            // NullPointerException.
            switch (info.securities_type) {
                case "stock"://股票
                case "fund"://基金
                    setFiveGrpData(info);
                    break;
                default:
                    setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(this, GONE);
                    break;
            }

        }
    }
}
