/*
 * Holds a trend series of HSCandle entries together with a previous-close price and two public
 * type strings.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class HSTrendEntity extends BaseEntity {

    public String market_type;
    public String securities_type;

    private double pre_close_px;
    private List<HSCandle> listEntity;

    /**
     * Unlike the null-safe getters that return throwaway lists, this one stores the new list, so
     * items added to the result stay in this object.
     */
    public List<HSCandle> getListEntity() {
        if(listEntity == null){
            listEntity = new ArrayList<>();
        }
        return listEntity;
    }

    public double getPre_close_px() {
        return pre_close_px;
    }

    public void setListEntity(List<HSCandle> listEntity) {
        this.listEntity = listEntity;
    }

    public void setPre_close_px(double pre_close_px) {
        this.pre_close_px = pre_close_px;
    }
}
