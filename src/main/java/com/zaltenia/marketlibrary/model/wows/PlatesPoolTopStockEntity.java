/*
 * Public-field record referenced by PlatesPoolEntity.mStockEntity; numbers default to 0 and
 * strings to null until assigned.
 */
package com.zaltenia.marketlibrary.model.wows;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class PlatesPoolTopStockEntity extends BaseEntity {
    public String code; //股票代码
    public String prodName; //股票名称
    public double lastPx; //最新价格
    public double pcp_limit; //涨跌限制
    public double pcp; //涨幅
    public long circulationValue; //流通市值
    public long fundFlow; //单日主力净流入
}
