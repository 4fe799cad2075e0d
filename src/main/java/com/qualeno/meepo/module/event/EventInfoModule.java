/*
 * Holds one event record as plain fields with getters and setters and no logic of its own, so
 * values go in and out unchanged. Most strings start as empty strings, so getters return "" rather
 * than null until a setter stores null. Next to the text fields it keeps a list of
 * SharesGainsModel entries and a list of LinearLayout views. Both lists are handed out by
 * reference, so changes made through a getter's result show up in the bean.
 */
package com.qualeno.meepo.module.event;

import android.widget.LinearLayout;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class EventInfoModule extends BusinessBean implements Serializable {

    private String id = "";
    private String status = "";
    private String title = "";
    private String contentHtml = "";
    private String compareTime = "";
    private String titleTime = "";

    /**
     * Package-private and not initialised, so getListSharesLayout returns null until
     * setListSharesLayout is called; it holds Android view objects rather than data values.
     */
    ArrayList<LinearLayout> listSharesLayout;

    private String updatedAt = "";
    private String createdAt = "";
    private String importance = "";

    private String symbol_append = "";
    private String stock_refresh_status = "";

    /**
     * Starts as true here, whereas StrategyModule starts its isDifferent as false; as a boxed
     * Boolean it can also be set to null, and unboxing a null throws NullPointerException.
     */
    private Boolean isDifferent = true;
    /**
     * Starts as an empty list, so callers can iterate or add without a null check unless
     * setList_gains is given null.
     */
    private ArrayList<SharesGainsModel> list_gains = new ArrayList<SharesGainsModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public ArrayList<SharesGainsModel> getList_gains() {
        return list_gains;
    }

    public void setList_gains(ArrayList<SharesGainsModel> list_gains) {
        this.list_gains = list_gains;
    }

    public String getCompareTime() {
        return compareTime;
    }

    /**
     * Writes its argument into compareTime; despite the parameter's name, titleTime is left
     * unchanged.
     */
    public void setCompareTime(String titleTime) {
        this.compareTime = titleTime;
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

    public ArrayList<LinearLayout> getListSharesLayout() {
        return listSharesLayout;
    }

    public void setListSharesLayout(ArrayList<LinearLayout> listSharesLayout) {
        this.listSharesLayout = listSharesLayout;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStock_refresh_status() {
        return stock_refresh_status;
    }

    public void setStock_refresh_status(String stock_refresh_status) {
        this.stock_refresh_status = stock_refresh_status;
    }

    public String getSymbol_append() {
        return symbol_append;
    }

    public void setSymbol_append(String symbol_append) {
        this.symbol_append = symbol_append;
    }
}
