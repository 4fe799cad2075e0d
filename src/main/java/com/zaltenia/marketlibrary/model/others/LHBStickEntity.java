/*
 * Groups a product's candle rows (LHBCandleEntity, each with DeptStatusItem entries) under a
 * start/end calculation window, given both as day strings and as timestamps.
 */
package com.zaltenia.marketlibrary.model.others;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

public class LHBStickEntity extends BaseEntity {

    public String prod_code;
    public String start_calc_day;
    public String end_calc_day;
    public long start_calc_ts;
    public long end_calc_ts;

    public List<LHBCandleEntity> lines;

    public boolean isDrawInterval() {
        // Both timestamps must be positive: start 1 with end 0 gives false, as does any negative
        // value.
        return start_calc_ts > 0 && end_calc_ts > 0;
    }

    public static class LHBCandleEntity extends BaseEntity {
        public long tick_at;
        public double close_px;
        public double high_px;
        public double low_px;
        public double open_px;
        public double preclose_px;

        public double px_change;
        public double px_change_rate;

        public double turnover_value;
        public double turnover_volume;

        public String chip_status;
        public List<DeptStatusItem> dept_status;
    }

    public static class DeptStatusItem extends BaseEntity {
        public long id;
        public String status;

        private boolean isStatusEmpty() {
            // Null, empty and "-" are all treated as no status.
            return TextUtils.isEmpty(status) || TextUtils.equals(status, "-");
        }

        /**
         * The match is exact and case-sensitive, so "Buy" is neither buy nor sell;
         * DeptPeriodEntity also holds these items.
         */
        public boolean isBuy() {
            return !isStatusEmpty() && TextUtils.equals(status, "buy");
        }

        public boolean isSell() {
            return !isStatusEmpty() && TextUtils.equals(status, "sell");
        }
    }
}
