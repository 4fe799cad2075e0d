/*
 * Mutable bean for one candlestick bar: price, amount and timestamp fields, a symbol, three
 * moving-average doubles and a list of named average entries. The fields are public and are also
 * exposed through getters and setters, so direct writes and setter calls change the same storage.
 */
package com.zaltenia.marketlibrary.model.forex;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * k线基础数据
 *
 */

public class ForexKLineEntity extends BaseEntity {

    /**
     * Starts as an empty list, so it is non-null unless code assigns null to the public field.
     */
    public List<MaEntry> maList = new ArrayList<>();
    public double ma5, ma10, ma20;


    public static class MaEntry {
        private String name;
        /**
         * Boxed Double, so an entry can hold null where a primitive would force 0.0; unboxing a
         * null value throws NullPointerException.
         */
        private Double value;

        public String getName() {
            return name;
        }

        public Double getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(Double value) {
            this.value = value;
        }
    }



    public double businessAmount;
    public double closePx;
    public double highPx;
    public double lowPx;
    public double openPx;
    public String symbol;
    public long timeStamp;


    public double getBusinessAmount() {
        return businessAmount;
    }

    public double getClosePx() {
        return closePx;
    }

    public double getHighPx() {
        return highPx;
    }

    public double getLowPx() {
        return lowPx;
    }

    public double getOpenPx() {
        return openPx;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setBusinessAmount(double businessAmount) {
        this.businessAmount = businessAmount;
    }

    public void setClosePx(double closePx) {
        this.closePx = closePx;
    }

    public void setHighPx(double highPx) {
        this.highPx = highPx;
    }

    public void setLowPx(double lowPx) {
        this.lowPx = lowPx;
    }

    public void setOpenPx(double openPx) {
        this.openPx = openPx;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
