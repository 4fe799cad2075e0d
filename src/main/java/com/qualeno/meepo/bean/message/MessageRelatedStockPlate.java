/*
 * Holds one related stock or plate entry, told apart by type, that converts itself into a Stock or
 * BasePlate subclass on demand. Each getter copies this object's fields by serializing it with
 * fastjson and parsing that JSON into the target class, then caches the result.
 */
package com.qualeno.meepo.bean.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.io.Serializable;

/**
 * 持久化使用同一个类，根据类型提供转换方法（Stock / BasePlate），方便使用
 */
public class MessageRelatedStockPlate implements Serializable {
    public @interface Type {
        int TYPE_STOCK = 1;
        int TYPE_PLATE = 2;
    }
    public int type;
    public String id;
    public String symbol;
    public String name;
    public boolean isMyChosen;
    @JSONField(serialize = false)
    private MRStock stock;
    @JSONField(serialize = false)
    private MRPlate plate;

    /**
     * The MRStock is built only once; later field changes, other than those made through
     * setMyChosen, are not copied into the cached object.
     */
    public MRStock getStock() {
        if (stock == null) {
            stock = JSON.parseObject(JSON.toJSONString(this), MRStock.class);
        }
        return stock;
    }

    public MRPlate getPlate() {
        if (plate == null) {
            plate = JSON.parseObject(JSON.toJSONString(this), MRPlate.class);
        }
        return plate;
    }

    /**
     * Pushes the flag into whichever cached views already exist, so isFav and is_fav stay in step
     * with isMyChosen.
     */
    public void setMyChosen(boolean isMyChosen) {
        this.isMyChosen = isMyChosen;
        if (stock != null) {
            stock.setMyChosen(isMyChosen);
        }
        if (plate != null) {
            plate.setMyChosen(isMyChosen);
        }
    }

    public static class MRStock extends Stock implements Serializable {
        public void setMyChosen(boolean isMyChosen) {
            super.isFav = isMyChosen;
        }
    }

    public static class MRPlate extends BasePlate implements Serializable {
        public void setMyChosen(boolean isMyChosen) {
            super.is_fav = isMyChosen;
        }
    }

}
