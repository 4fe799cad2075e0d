/*
 * A candle entry extended with a period label, an amount and a DeptStatusItem list, plus
 * exact-string checks on the label.
 */
package com.zaltenia.marketlibrary.model.others;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.chart.data.CandleEntry2;

import java.util.List;

public class DeptPeriodEntity extends CandleEntry2 {

    public String period;
    public double amount;
    public List<LHBStickEntity.DeptStatusItem> deptStatusItems;

    public DeptPeriodEntity(double open, double high, double low, double close, long time) {
        super(open, high, low, close, time);
    }

    private boolean isPeriodEmpty() {
        // null, empty and "-" all count as no period, so each check below returns false for them.
        return TextUtils.isEmpty(period) || TextUtils.equals(period, "-");
    }

    /**
     * The match is exact and case-sensitive: "1&3day" passes, "1&3Day" does not.
     */
    public boolean isOneAndThreeDay() {
        return !isPeriodEmpty() && TextUtils.equals(period, "1&3day");
    }

    public boolean isOneDay() {
        return !isPeriodEmpty() && TextUtils.equals(period, "1day");
    }

    public boolean isThreeDay() {
        return !isPeriodEmpty() && TextUtils.equals(period, "3day");
    }
}
