/*
 * Pairs one StrategyModule with a list of StockChange entries; the strategy starts null and the
 * list starts empty, and both are handed out by reference.
 */
package com.qualeno.meepo.module.strategy;

import com.qualeno.lib.module.BusinessBean;

import java.util.ArrayList;

public class StrategyHistoryModule extends BusinessBean {


    private StrategyModule strategyModule;
    /**
     * Adding to or removing from the list returned by getStockChange changes this bean's own list.
     */
    private ArrayList<StockChange> stockChange = new ArrayList<StockChange>();

    public StrategyModule getStrategyModule() {
        return strategyModule;
    }

    public void setStrategyModule(StrategyModule strategyModule) {
        this.strategyModule = strategyModule;
    }

    public ArrayList<StockChange> getStockChange() {
        return stockChange;
    }

    public void setStockChange(ArrayList<StockChange> stockChange) {
        this.stockChange = stockChange;
    }
}
