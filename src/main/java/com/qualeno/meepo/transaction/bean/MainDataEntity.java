/*
 * Groups the funds object and the holdings list of one home answer; both stay null until set, so
 * an answer missing either leaves that field null for its readers.
 */
package com.qualeno.meepo.transaction.bean;

import java.util.List;

/**
 * The trading home's data (transation/home): the account's funds and its holdings.
 */
public class MainDataEntity {
    private FundsEntity funds;
    private List<StockEntity> stock;

    public FundsEntity getFunds() {
        return funds;
    }

    public void setFunds(FundsEntity funds) {
        this.funds = funds;
    }

    public List<StockEntity> getStock() {
        return stock;
    }

    public void setStock(List<StockEntity> stock) {
        this.stock = stock;
    }
}
