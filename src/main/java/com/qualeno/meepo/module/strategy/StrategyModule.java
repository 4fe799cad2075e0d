/*
 * Holds one strategy: title, content, timing fields, an analyst, the stocks it covers, its labels,
 * its history and its sharing data. It is a plain bean whose accessors store and return values
 * unchanged, so its only rules lie in the defaults and in what callers do with the shared lists.
 * It links the other beans here: SharesGainsModel entries under list_gains, StrategyLabelModule
 * entries such as those from getFixedStrategyLabel, and StrategyHistoryModule records, each of
 * which holds its own StrategyModule reference.
 */
package com.qualeno.meepo.module.strategy;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;
import java.util.List;

public class StrategyModule extends BusinessBean {

    /**
     * Fields given "" here return the empty string until a setter stores null; those declared
     * below without an initialiser start as null instead.
     */
    private String strategyTitle = "";
    private String refresh_status = "";
    private String strategyContent = "";
    private String shares_no_append = "";
    private String strateId = "";
    private String createdAt = "";
    private String count = "";
    /**
     * Null until setAnalystsModule is called.
     */
    private AnalystsModule analystsModule;
    /**
     * Starts as false, the opposite default from EventInfoModule's isDifferent; as a boxed Boolean
     * it may also be set to null, and unboxing null throws NullPointerException.
     */
    private Boolean isDifferent = false;
    private String compareTime = "";
    private String titleTime = "";
    /**
     * Starts empty; getList_gains returns this same list, so adding to the result changes the
     * strategy itself.
     */
    private ArrayList<SharesGainsModel> list_gains = new ArrayList<SharesGainsModel>();
    /**
     * quick_right has no initialiser and reads as null until set, while update_quick_right_satus
     * beside it starts as an empty string.
     */
    private String quick_right;
    private String update_quick_right_satus = "";
    /**
     * updatedAt is null by default, whereas createdAt above starts as an empty string, so code
     * reading both must handle the null and empty cases separately.
     */
    private String updatedAt;
    private String duration = "";
    private String importance;
    /**
     * Starts empty and can be replaced wholesale, for example with the list built by
     * StrategyLabelModule.getFixedStrategyLabel.
     */
    private List<StrategyLabelModule> strategyLabelModules = new ArrayList<StrategyLabelModule>();
    private String maxReturnRate = "";
    private String week_earnings;
    private String avg_earnings;
    /**
     * Unlike the other lists this one has no initialiser, so getStrategyHistoryModule returns null
     * until a list is set; code that iterates it needs a null check.
     */
    private ArrayList<StrategyHistoryModule> strategyHistoryModule;
    private String history_count = "";
    private String share_url = "";
    /**
     * Defaults to false; it is read with isNew and written with setIsNew.
     */
    private boolean isNew;

    public String getStrategyTitle() {
        return strategyTitle;
    }

    public void setStrategyTitle(String strategyTitle) {
        this.strategyTitle = strategyTitle;
    }

    public String getStrateId() {
        return strateId;
    }

    public void setStrateId(String strateId) {
        this.strateId = strateId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<SharesGainsModel> getList_gains() {
        return list_gains;
    }

    public void setList_gains(ArrayList<SharesGainsModel> list_gains) {
        this.list_gains = list_gains;
    }

    public Boolean getIsDifferent() {
        return isDifferent;
    }

    public void setIsDifferent(Boolean isDifferent) {
        this.isDifferent = isDifferent;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getCompareTime() {
        return compareTime;
    }

    public void setCompareTime(String compareTime) {
        this.compareTime = compareTime;
    }

    public String getStrategyContent() {
        return strategyContent;
    }

    public void setStrategyContent(String strategyContent) {
        this.strategyContent = strategyContent;
    }

    public String getQuick_right() {
        return quick_right;
    }

    public void setQuick_right(String quick_right) {
        this.quick_right = quick_right;
    }

    public String getUpdate_quick_right_satus() {
        return update_quick_right_satus;
    }

    public void setUpdate_quick_right_satus(String update_quick_right_satus) {
        this.update_quick_right_satus = update_quick_right_satus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<StrategyLabelModule> getStrategyLabelModules() {
        return strategyLabelModules;
    }

    public void setStrategyLabelModules(List<StrategyLabelModule> strategyLabelModules) {
        this.strategyLabelModules = strategyLabelModules;
    }

    public AnalystsModule getAnalystsModule() {
        return analystsModule;
    }

    public void setAnalystsModule(AnalystsModule analystsModule) {
        this.analystsModule = analystsModule;
    }

    public String getMaxReturnRate() {
        return maxReturnRate;
    }

    public void setMaxReturnRate(String maxReturnRate) {
        this.maxReturnRate = maxReturnRate;
    }

    public String getWeek_earnings() {
        return week_earnings;
    }

    public void setWeek_earnings(String week_earnings) {
        this.week_earnings = week_earnings;
    }

    public String getAvg_earnings() {
        return avg_earnings;
    }

    public void setAvg_earnings(String avg_earnings) {
        this.avg_earnings = avg_earnings;
    }

    public ArrayList<StrategyHistoryModule> getStrategyHistoryModule() {
        return strategyHistoryModule;
    }

    public void setStrategyHistoryModule(ArrayList<StrategyHistoryModule> strategyHistoryModule) {
        this.strategyHistoryModule = strategyHistoryModule;
    }

    public String getHistory_count() {
        return history_count;
    }

    public void setHistory_count(String history_count) {
        this.history_count = history_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShares_no_append() {
        return shares_no_append;
    }

    public void setShares_no_append(String shares_no_append) {
        this.shares_no_append = shares_no_append;
    }

    public String getRefresh_status() {
        return refresh_status;
    }

    public void setRefresh_status(String refresh_status) {
        this.refresh_status = refresh_status;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
