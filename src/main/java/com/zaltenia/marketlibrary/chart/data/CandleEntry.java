package com.zaltenia.marketlibrary.chart.data;

/**
 * 蜡烛数据（扩展有index参数）
 */
public class CandleEntry extends SimpleEntry {

    /**
     * Position of this candle in its series, kept apart from the time stamp.
     */
    private int index;

    /**
     * Only close, high and time go to SimpleEntry; index is set here.
     */
    public CandleEntry(double close, double high, long time, int index) {
        super(close, high, time);
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
