/*
 * Serializable entry holding a symbol plus history price, adjusting factor and adjusting constant,
 * with equality based on the symbol alone.
 */
package com.qualeno.meepo.bean.stock;

import android.text.TextUtils;

import java.io.Serializable;

public class ZXStock implements Serializable {
    public String symbol;
    public double history_price;
    public double history_adjusting_factor;
    public double history_adjusting_const;

    /**
     * All three history values start at 0.
     */
    public ZXStock(String symbol) {
        this.symbol = symbol;
        this.history_price = 0;
        this.history_adjusting_factor = 0;
        this.history_adjusting_const = 0;
    }

    public ZXStock(String symbol, double historyPrice, double historyAdjustingFactor, double history_adjusting_const) {
        this.symbol = symbol;
        this.history_price = historyPrice;
        this.history_adjusting_factor = historyAdjustingFactor;
        this.history_adjusting_const = history_adjusting_const;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ZXStock) {
            return TextUtils.equals(((ZXStock) o).symbol, this.symbol);
        }
        return super.equals(o);
    }
}
