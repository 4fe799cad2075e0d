/*
 * Quote bean shared by several replies, so any one reply fills only some fields. The text quote
 * fields hold what the server sends, and the double fields hold numeric quotes. The renaming
 * setters map the quote server's names onto the fields the views read, and setPrice keeps price
 * and last_px in step. The unique* methods choose whichever of the overlapping code, name or price
 * fields a reply filled.
 */
package com.qualeno.meepo.bean.stock;

import android.text.TextUtils;

import com.qualeno.meepo.bean.plate.BasePlate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A quote row as the servers send it. Quote values come as text ("12.30"); fields missing from a
 * response keep "0". The quote servers name some fields differently (stock_chi_name, change_percent,
 * price_change, price): their setters fill the field the views read.
 */
public class Stock implements Serializable {
    public String symbol;
    public String prod_code;
    public String code;
    public String name;
    public String prod_name;

    public String last_px = "0";
    public String px_change = "0";
    public String px_change_rate = "0";
    public String prev_close_price = "0";
    public String open_price = "0";
    public String high_price = "0";
    public String low_price = "0";
    public String turnover_value = "0";
    public String turnover_volume = "0";
    public String turnover_ratio = "0";
    public String volume = "0";
    public String volume_bias_ratio = "0";
    public String volume_trading_status = "0";
    public String non_restricted_capital = "0";
    public String change_percent_to_history = "0";
    public String entity_pcp = "0";
    public String today_extreme_profit = "0";
    public String today_extreme_deficit = "0";
    public String amplitude = "0";
    public String per = "0";
    public String pbr = "0";
    public String pe_rate = "0";
    public String mtm = "0";
    public String closePrice;
    public String trade_status;
    public String limit_status;

    public double price;
    public double pcp;
    public double pcr;
    public double total_capital;
    public double circulation_value;
    public double history_price;
    public double history_adjusting_factor;
    public double history_adjusting_const;

    public int m_days_n_boards_days;
    public int m_days_n_boards_boards;
    public int limit_up_days;
    public long last_limit_up;
    public long last_break_limit_up;
    public int industry_leader;
    public int coreleader;
    public int today_coreleader;
    public boolean is_nearly_new;
    public boolean need_pay;
    public String premium_desc;
    public long createdAt;

    public String desc;
    public String category;
    public String stock_reason;
    public String surge_reason;
    public List<RelatedPlate> related_plates;
    public List<RelatedPlate> surge_related_plates;
    public List<BasePlate> surge_stock_related_plates;
    public List<BasePlate> plates;
    public StockLabel stock_label;
    public List<StockLabel> stock_labels;
    public boolean has_risk;

    public boolean isFav;
    public boolean isPlateSets;
    public BasePlate basePlate;
    public boolean editSelected;
    public int currentInternalStatus = 0;

    public void setStock_chi_name(String name) {
        this.name = name;
    }

    public void setChange_percent(String changePercent) {
        this.px_change_rate = changePercent;
    }

    public void setPrice_change(String priceChange) {
        this.px_change = priceChange;
    }

    /**
     * Sets both fields. For example, 12.3 gives price 12.3 and last_px "12.3".
     * String.valueOf(double) always writes a decimal point, so 12 gives "12.0".
     */
    public void setPrice(double price) {
        this.price = price;
        this.last_px = String.valueOf(price);
    }

    /**
     * Tries symbol, then prod_code, then code. TextUtils.isEmpty skips both null and "", so symbol
     * "" with prod_code "X.SZ" gives "X.SZ". code is returned even when it is empty or null.
     */
    public String uniqueCode() {
        if (!TextUtils.isEmpty(symbol)) {
            return symbol;
        } else if (!TextUtils.isEmpty(prod_code)) {
            return prod_code;
        }
        return code;
    }

    /**
     * Falls back to prod_name only when name is null or empty, and prod_name may itself be null.
     */
    public String uniqueName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return prod_name;
    }

    /**
     * last_px starts at "0", so the fallback runs only after last_px was set to null or "". price
     * then gives text such as "0.0".
     */
    public String uniqueLastPx() {
        if (!TextUtils.isEmpty(last_px)) {
            return last_px;
        }
        return String.valueOf(price);
    }

    /**
     * Shanghai (.SS) and Shenzhen (.SZ) codes.
     */
    public boolean isAStock() {
        String code = uniqueCode();
        // A null here means none of the three code fields was filled.
        if (code == null) {
            return false;
        }
        // Upper-casing first lets lower-case suffixes match too: "000001.ss" gives true, and a
        // code ending in .HK gives false.
        String upper = code.toUpperCase();
        return upper.endsWith(".SS") || upper.endsWith(".SZ");
    }

    /**
     * The three market indices shown in the quote headers: 1 Shanghai composite, 2 Shenzhen
     * component, 3 ChiNext; any other index gives the Shanghai composite.
     */
    public static Stock specialStock(int index) {
        Stock stock = new Stock();
        switch (index) {
            case 2:
                stock.symbol = "399001.SZ";
                stock.name = "深证成指";
                break;
            case 3:
                stock.symbol = "399006.SZ";
                stock.name = "创业板指";
                break;
            default:
                stock.symbol = "000001.SS";
                stock.name = "上证指数";
                break;
        }
        return stock;
    }

    /**
     * Builds three new Stock objects on every call, in header order 1, 2, 3, so changes to one
     * list never reach another.
     */
    public static List<Stock> fianceStocks() {
        List<Stock> stocks = new ArrayList<>();
        stocks.add(specialStock(1));
        stocks.add(specialStock(2));
        stocks.add(specialStock(3));
        return stocks;
    }
}
