/*
 * Public-field snapshot of one product's price data and identifiers; numeric fields default to 0
 * and strings to null, and nothing here derives px_change from the prices.
 */
package com.zaltenia.marketlibrary.model.single;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class SingleInfoEntity extends BaseEntity {
    public String code;
    public double last_px;
    public double preclose_px;
    public double px_change;
    public double px_change_rate;
    public String finance_type;
    public String market_type;
    public String prod_name;
    public long timestamp;
    public int price_precision;
    public double day_2_last;
    public double day_3_last;
}
