/*
 * Quote bean for the multi-market service; it holds doubles where Stock keeps text. uniqueCode and
 * uniqueName prefer the prod_ fields and fall back to symbol and name. That is the reverse of
 * Stock.uniqueCode, which tries symbol first.
 */
package com.qualeno.meepo.bean.stock;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A quote from the multi-market (DDC) service: A-shares ("mdc"), Hong Kong, US and forex, with
 * numeric prices.
 */
public class NormalStock implements Serializable {

    /**
     * SOURCE retention means only the compiler and lint see this annotation; it is gone at run
     * time.
     */
    @StringDef({"mdc", "HK", "US", "forexdata"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MARKET_TYPE {
    }

    public String prod_code;
    public String prod_name;
    public String symbol;
    public String name;
    public double last_px;
    public double px_change;
    public double px_change_rate;
    public int price_precision;
    public String securities_type;
    public long update_time;
    public String market_type;
    public String trade_status;
    public double circulation_value;
    public double turnover_value;
    public int currentInternalStatus = 0;

    public String uniqueCode() {
        if (!TextUtils.isEmpty(prod_code)) {
            return prod_code;
        }
        return symbol;
    }

    public String uniqueName() {
        if (!TextUtils.isEmpty(prod_name)) {
            return prod_name;
        }
        return name;
    }
}
