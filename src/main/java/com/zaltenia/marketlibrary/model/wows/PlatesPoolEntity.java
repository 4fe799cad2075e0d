package com.zaltenia.marketlibrary.model.wows;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * 板块池实体bean
 */

public class PlatesPoolEntity extends BaseEntity {
    public String plateName; //名称
    public long plateId; //id
    public long raiseCount; //上涨家数
    public long downCount; //下跌家数
    /**
     * A long, so fractional amounts cannot be stored in this field.
     */
    public long fundFlow; //主力资金净流入
    public double corePcp; //核心品种涨跌幅
    public double normalPcp; //成份股涨跌幅均值

    /**
     * May be null when no leading stock was set, so check it before reading its fields.
     */
    public PlatesPoolTopStockEntity mStockEntity; //领涨股
}
