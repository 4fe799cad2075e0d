/*
 * Groups the rows of one series with its previous close and the market and securities type they
 * belong to.
 */
package com.zaltenia.marketlibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A K-line or trend series of one code: its previous close and its rows.
 */
public class NormalKTrendEntity extends BaseEntity {

    public String market_type;
    public String securities_type;

    private double pre_close_px;
    private List<MarketNormalEntity> listEntity;

    /**
     * Creates and keeps an empty list on first use, so callers may add rows to the returned list
     * directly; after setListEntity(null), the next call makes a fresh list.
     */
    public List<MarketNormalEntity> getListEntity() {
        if (listEntity == null) {
            listEntity = new ArrayList<>();
        }
        return listEntity;
    }

    public void setListEntity(List<MarketNormalEntity> listEntity) {
        this.listEntity = listEntity;
    }

    public double getPre_close_px() {
        return pre_close_px;
    }

    public void setPre_close_px(double pre_close_px) {
        this.pre_close_px = pre_close_px;
    }
}
