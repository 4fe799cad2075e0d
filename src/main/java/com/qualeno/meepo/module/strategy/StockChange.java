/*
 * Holds one change to a stock in a strategy: its symbol and name, the kind of operation as text,
 * and a list of change logs. It has getters and setters only.
 */
package com.qualeno.meepo.module.strategy;

import com.qualeno.lib.module.BusinessBean;
import java.util.ArrayList;
import java.util.Map;

/**
 * One change of a strategy's stocks: create, delete, edit, suspend or resume, with its field logs.
 */
public class StockChange extends BusinessBean {
    private static final long serialVersionUID = 1L;

    private String symbol;
    private String stockName;
    private String operationType;
    /**
     * Each map is one log entry of string keys to string values; the list is null until
     * setChangeLogs is called.
     */
    private ArrayList<Map<String, String>> changeLogs;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public ArrayList<Map<String, String>> getChangeLogs() {
        return changeLogs;
    }

    public void setChangeLogs(ArrayList<Map<String, String>> changeLogs) {
        this.changeLogs = changeLogs;
    }
}
