/*
 * Holds a stock's id, symbol, industry and business scope as text, plus a list of related stocks
 * as SharesGainsModel entries. It has getters and setters and no logic.
 */
package com.qualeno.meepo.module.shares;

import com.qualeno.lib.module.BusinessBean;
import java.util.List;

/**
 * A stock's base information and the stocks related to it.
 */
public class FundamentalsModel extends BusinessBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String symbol;
    private String industry;
    private String business_scope;
    /**
     * Has no default, so the list is null until setList_shares is called and readers must allow
     * for null.
     */
    private List<SharesGainsModel> list_shares;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getBusiness_scope() {
        return business_scope;
    }

    public void setBusiness_scope(String business_scope) {
        this.business_scope = business_scope;
    }

    public List<SharesGainsModel> getList_shares() {
        return list_shares;
    }

    public void setList_shares(List<SharesGainsModel> list_shares) {
        // Keeps the given list itself, not a copy.
        this.list_shares = list_shares;
    }
}
