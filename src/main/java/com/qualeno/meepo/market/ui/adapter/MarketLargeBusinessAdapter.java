/*
 * Renders block-trade records, one row per MarketLargeTransaction, from the
 * item_large_business_view layout. Each row shows a labelled trading day, deal price, turnover and
 * premium rate, plus the buyer and seller names. The labels keep the default colour, while each
 * value is wrapped in a colour span. Binding runs inside a single try block, so a failure part way
 * through leaves the remaining fields unchanged.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.framework.utilities.Spanny;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketLargeTransaction;
import com.qualeno.meepo.market.util.TransFormatUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class MarketLargeBusinessAdapter extends CleverV2Adapter<CleverHolderCompat<MarketLargeTransaction>, MarketLargeTransaction> {
    public MarketLargeBusinessAdapter(Context context) {
        super(context);
    }

    @Override
    @NotNull
    public CleverHolderCompat<MarketLargeTransaction> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new BusinessHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_large_business_view, parent, false));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketLargeTransaction> holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * The field views are looked up once in the constructor and reused every time the recycled row
     * is rebound.
     */
    public class BusinessHolder extends CleverHolder {
        TextView dayView;
        TextView valueView;
        TextView amountView;
        TextView rateView;
        TextView buyNameView;
        TextView saleNameView;

        public BusinessHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.txt_business_day);
            valueView = (TextView) itemView.findViewById(R.id.txt_business_value);
            amountView = (TextView) itemView.findViewById(R.id.txt_business_amount);
            rateView = (TextView) itemView.findViewById(R.id.txt_business_rate);
            buyNameView = (TextView) itemView.findViewById(R.id.txt_buy_name);
            saleNameView = (TextView) itemView.findViewById(R.id.txt_sale_name);
        }

        @Override
        public void setData(Object o) {
            bindTransaction((MarketLargeTransaction) o);
        }

        public void bindTransaction(MarketLargeTransaction item) {
            try {
                // The day, price and amount values share this one black span; the rate gets its
                // own span, chosen below by sign.
                ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(MarketLargeBusinessAdapter.this.getContext(), R.color.black));
                // trading_day is multiplied by a long literal, so it is treated as seconds and
                // turned into milliseconds in long arithmetic. The date uses the device's default
                // time zone; 86400 gives 1970-01-02 in UTC.
                dayView.setText(new Spanny("交易日 ").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.trading_day * 1000L)), span1));
                // The pattern #0.00 always shows two decimals and at least one integer digit, so
                // 7.5 shows as 7.50 and 0.456 as 0.46.
                valueView.setText(new Spanny("成交价(元) ").append(new DecimalFormat("#0.00").format(item.deal_price), span1));
                amountView.setText(new Spanny("成交额 ").append(TransFormatUtil.formatAmount(item.deal_turnover, 2), span1));
                ForegroundColorSpan span2;
                // A rate of exactly zero counts as up and gets the up colour, not a neutral one.
                if (item.premium_rate >= 0) {
                    span2 = new ForegroundColorSpan(ContextCompat.getColor(MarketLargeBusinessAdapter.this.getContext(), R.color.xgb_stock_up));
                } else {
                    span2 = new ForegroundColorSpan(ContextCompat.getColor(MarketLargeBusinessAdapter.this.getContext(), R.color.xgb_stock_down));
                }
                // The percent pattern multiplies by 100, so a premium_rate of -0.0325 shows as
                // -3.25% in the down colour.
                rateView.setText(new Spanny("折/溢价率 ").append(new DecimalFormat("#0.00%").format(item.premium_rate), span2));
                buyNameView.setText(item.receiver_name);
                saleNameView.setText(item.transferer_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
