/*
 * Holds one analyst's record: profile strings, a linked StrategyModule and five earnings figures,
 * each with a plain getter and setter. Profile fields start as empty strings, so their getters
 * return non-null until a setter stores null. The strategy and earnings fields start as null.
 */
package com.qualeno.meepo.module.analysts;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.module.strategy.StrategyModule;

public class AnalystsModule extends BusinessBean {
    /**
     * Defaults to empty rather than null, so callers can compare or concatenate without a null
     * check unless a setter assigns null.
     */
    private String id = "";
    private String analystsName = "";
    private String analystsAvatar = "";
    private String analystsJobTitle = "";
    private String analystsFirstName = "";
    private String analystsLastName = "";
    private String analystsCompany = "";
    private String analystsDescribed = "";

    /**
     * Stays null until setStrategyModule is called; nothing in this class builds it.
     */
    private StrategyModule strategyModule;

    /**
     * Earnings are kept as strings, so callers must parse them before doing arithmetic. The
     * setters do no validation or formatting, and each getter returns null until set.
     */
    private String avg_earnings;
    private String week_earnings;
    private String month_earnings;
    private String day_earnings;
    private String far_earnings;

    public String getId() {
        return id;
    }

    /**
     * Stores the value as given; passing null replaces the empty default.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAnalystsName() {
        return analystsName;
    }

    public void setAnalystsName(String analystsName) {
        this.analystsName = analystsName;
    }

    public String getAnalystsAvatar() {
        return analystsAvatar;
    }

    public void setAnalystsAvatar(String analystsAvatar) {
        this.analystsAvatar = analystsAvatar;
    }

    public String getAnalystsJobTitle() {
        return analystsJobTitle;
    }

    public void setAnalystsJobTitle(String analystsJobTitle) {
        this.analystsJobTitle = analystsJobTitle;
    }

    public String getAnalystsFirstName() {
        return analystsFirstName;
    }

    public void setAnalystsFirstName(String analystsFirstName) {
        this.analystsFirstName = analystsFirstName;
    }

    public String getAnalystsLastName() {
        return analystsLastName;
    }

    public void setAnalystsLastName(String analystsLastName) {
        this.analystsLastName = analystsLastName;
    }

    public String getAnalystsCompany() {
        return analystsCompany;
    }

    public void setAnalystsCompany(String analystsCompany) {
        this.analystsCompany = analystsCompany;
    }

    public String getAnalystsDescribed() {
        return analystsDescribed;
    }

    public void setAnalystsDescribed(String analystsDescribed) {
        this.analystsDescribed = analystsDescribed;
    }

    public StrategyModule getStrategyModule() {
        return strategyModule;
    }

    /**
     * Keeps a reference to the passed module, so later changes to that object show through the
     * getter.
     */
    public void setStrategyModule(StrategyModule strategyModule) {
        this.strategyModule = strategyModule;
    }

    public String getAvg_earnings() {
        return avg_earnings;
    }

    public void setAvg_earnings(String avg_earnings) {
        this.avg_earnings = avg_earnings;
    }

    public String getWeek_earnings() {
        return week_earnings;
    }

    public void setWeek_earnings(String week_earnings) {
        this.week_earnings = week_earnings;
    }

    public String getMonth_earnings() {
        return month_earnings;
    }

    public void setMonth_earnings(String month_earnings) {
        this.month_earnings = month_earnings;
    }

    public String getDay_earnings() {
        return day_earnings;
    }

    public void setDay_earnings(String day_earnings) {
        this.day_earnings = day_earnings;
    }

    public String getFar_earnings() {
        return far_earnings;
    }

    public void setFar_earnings(String far_earnings) {
        this.far_earnings = far_earnings;
    }
}
