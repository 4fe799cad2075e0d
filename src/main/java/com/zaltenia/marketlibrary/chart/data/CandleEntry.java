package com.zaltenia.marketlibrary.chart.data;

/**
 * 蜡烛数据（扩展有涨跌参数）
 */
public class CandleEntry extends SimpleEntry {

    /**
     * Direction of the bar, kept apart from the time stamp: above 0 for a rise, otherwise a fall.
     */
    private int change;

    /**
     * high is also kept as the close; low is set here, as is change.
     */
    public CandleEntry(double high, double low, long time, int change) {
        super(high, high, time);
        setLow(low);
        this.change = change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public int getChange() {
        return change;
    }
}
