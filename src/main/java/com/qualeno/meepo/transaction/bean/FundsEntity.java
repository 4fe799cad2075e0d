/*
 * Plain holder for the five funds figures of the trading home. Each figure is kept as the string
 * the answer carries, so formatting is left to the view that shows it. Each getter returns null
 * until its setter runs.
 */
package com.qualeno.meepo.transaction.bean;

/**
 * The trading account's funds (transation/home, data.funds); TransactionHeadView shows them.
 */
public class FundsEntity {
    private String todayProfit;
    private String mktVal;
    private String available;
    private String assertVal;
    private String drawAvlCash;

    public String getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(String todayProfit) {
        this.todayProfit = todayProfit;
    }

    public String getMktVal() {
        return mktVal;
    }

    public void setMktVal(String mktVal) {
        this.mktVal = mktVal;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getAssertVal() {
        return assertVal;
    }

    public void setAssertVal(String assertVal) {
        this.assertVal = assertVal;
    }

    public String getDrawAvlCash() {
        return drawAvlCash;
    }

    public void setDrawAvlCash(String drawAvlCash) {
        this.drawAvlCash = drawAvlCash;
    }
}
