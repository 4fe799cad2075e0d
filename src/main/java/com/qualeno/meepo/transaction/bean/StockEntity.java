/*
 * Holds one holding: the name and the two profit figures as strings, the quantities and prices as
 * floats. A float field reads 0 when it was never set, where a string field reads null.
 */
package com.qualeno.meepo.transaction.bean;

/**
 * One holding of the trading account's home (transation/home, data.stock); PayStocksItemView shows it.
 */
public class StockEntity {
    private String secuName;
    /**
     * A float holds whole numbers exactly only up to 16,777,216; beyond that a quantity rounds,
     * e.g. 16,777,217 is stored as 16,777,216.
     */
    private float mktQty;
    private float shareAvl;
    private float currPrice;
    private float costPrice;
    private String profitLose;
    private String profitLosePercentage;

    public String getSecuName() {
        return secuName;
    }

    public void setSecuName(String secuName) {
        this.secuName = secuName;
    }

    public float getMktQty() {
        return mktQty;
    }

    public void setMktQty(float mktQty) {
        this.mktQty = mktQty;
    }

    public float getShareAvl() {
        return shareAvl;
    }

    public void setShareAvl(float shareAvl) {
        this.shareAvl = shareAvl;
    }

    public float getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(float currPrice) {
        this.currPrice = currPrice;
    }

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    public String getProfitLose() {
        return profitLose;
    }

    public void setProfitLose(String profitLose) {
        this.profitLose = profitLose;
    }

    public String getProfitLosePercentage() {
        return profitLosePercentage;
    }

    public void setProfitLosePercentage(String profitLosePercentage) {
        this.profitLosePercentage = profitLosePercentage;
    }
}
