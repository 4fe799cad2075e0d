/*
 * Lists the chart candle periods, each with a fixed integer code from 1 to 9 in declaration order,
 * which getCode returns.
 */
package com.zaltenia.marketlibrary.data.common;

/**
 * K线周期类型枚举类
 */
public enum KLineType {
    ONE_MIN(1),
    FIVE_MIN(2),
    FIFTY_MIN(3),
    THIRTY_MIN(4),
    SIXTY_MIN(5),
    DAY(6),
    WEEK(7),
    MONTH(8),
    YEAR(9);
    private int code;
    KLineType(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
