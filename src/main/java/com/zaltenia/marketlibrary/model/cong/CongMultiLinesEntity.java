/*
 * Groups three series of CongLineEntity bars, each paired with a double ratio, plus a message
 * string, into one response bean. The list and message getters never return null: a missing value
 * yields an empty substitute. The ratio getters return the raw double, which is 0.0 if it was
 * never set.
 */
package com.zaltenia.marketlibrary.model.cong;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：虚拟币 - 大盘
 *
 */

public class CongMultiLinesEntity extends BaseEntity{
    private String message;
    private double bitcoinTradeRatio;
    private List<CongLineEntity> bitcoinList;

    private double ethereumTradeRatio;
    private List<CongLineEntity> ethereumList;

    private double usdTradeRatio;
    private List<CongLineEntity> usdList;

    /**
     * When the field is null a new empty list is built on each call and not stored, so items added
     * to it are lost; call setBitcoinList first if the series must be mutated, and the same holds
     * for the ethereum and usd lists.
     */
    public List<CongLineEntity> getBitcoinList() {
        if(bitcoinList == null){
            return new ArrayList<>();
        }
        return bitcoinList;
    }

    public double getBitcoinTradeRatio() {
       return bitcoinTradeRatio;
    }

    public List<CongLineEntity> getEthereumList() {
        if(ethereumList == null){
            return new ArrayList<>();
        }
        return ethereumList;
    }

    public double getEthereumTradeRatio() {
        return ethereumTradeRatio;
    }

    /**
     * Null maps to an empty string, so callers can test isEmpty() without a null check.
     */
    public String getMessage() {
        if(message == null){
            return "";
        }
        return message;
    }

    public List<CongLineEntity> getUsdList() {
        if(usdList == null){
            return new ArrayList<>();
        }

        return usdList;
    }

    public double getUsdTradeRatio() {
        return usdTradeRatio;
    }

    public void setBitcoinList(List<CongLineEntity> bitcoinList) {
        this.bitcoinList = bitcoinList;
    }

    public void setBitcoinTradeRatio(double bitcoinTradeRatio) {
        this.bitcoinTradeRatio = bitcoinTradeRatio;
    }

    public void setEthereumList(List<CongLineEntity> ethereumList) {
        this.ethereumList = ethereumList;
    }

    public void setEthereumTradeRatio(double ethereumTradeRatio) {
        this.ethereumTradeRatio = ethereumTradeRatio;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUsdList(List<CongLineEntity> usdList) {
        this.usdList = usdList;
    }

    public void setUsdTradeRatio(double usdTradeRatio) {
        this.usdTradeRatio = usdTradeRatio;
    }
}
