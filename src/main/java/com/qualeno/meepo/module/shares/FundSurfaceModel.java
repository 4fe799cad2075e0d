/*
 * Holds money-flow figures for one stock, plus a nested list of instances of the same type, so one
 * object can carry a series of per-day records next to its own totals. It is a plain bean with no
 * logic and does not extend BusinessBean like its neighbours. The Double fields start at 0.0,
 * while the two strings start as null.
 */
package com.qualeno.meepo.module.shares;

import java.util.ArrayList;
import java.util.List;

public class FundSurfaceModel {

    String shares_no; // 股票id
    /**
     * Each Double defaults to 0.0, so reading and unboxing it works until a setter stores null;
     * after that, unboxing throws NullPointerException.
     */
    Double main_outflow=0.0; // 主力流出
    Double main_inflow=0.0; // 主力流入
    Double retail_outflow=0.0; // 散户流出
    Double retail_inflow=0.0; // 散户流入
    Double inflow=0.0; // 净流入

    String day;
    Double inflowRate=0.0; // 流入率
    Double totalInflowRate=0.0; // 总流入率
    /**
     * Starts empty rather than null; each entry is itself a FundSurfaceModel whose own
     * fiveDaysInflow list is again empty unless filled.
     */
    List<FundSurfaceModel> fiveDaysInflow = new ArrayList<>();

    public String getShares_no() {
        return shares_no;
    }

    public void setShares_no(String shares_no) {
        this.shares_no = shares_no;
    }

    public Double getMain_outflow() {
        return main_outflow;
    }

    public void setMain_outflow(Double main_outflow) {
        this.main_outflow = main_outflow;
    }

    public Double getMain_inflow() {
        return main_inflow;
    }

    public void setMain_inflow(Double main_inflow) {
        this.main_inflow = main_inflow;
    }

    public Double getRetail_outflow() {
        return retail_outflow;
    }

    public void setRetail_outflow(Double retail_outflow) {
        this.retail_outflow = retail_outflow;
    }

    public Double getRetail_inflow() {
        return retail_inflow;
    }

    public void setRetail_inflow(Double retail_inflow) {
        this.retail_inflow = retail_inflow;
    }

    public Double getInflow() {
        return inflow;
    }

    public void setInflow(Double inflow) {
        this.inflow = inflow;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<FundSurfaceModel> getFiveDaysInflow() {
        return fiveDaysInflow;
    }

    public void setFiveDaysInflow(List<FundSurfaceModel> fiveDaysInflow) {
        this.fiveDaysInflow = fiveDaysInflow;
    }

    public Double getInflowRate() {
        return inflowRate;
    }

    public void setInflowRate(Double inflowRate) {
        this.inflowRate = inflowRate;
    }

    public Double getTotalInflowRate() {
        return totalInflowRate;
    }

    public void setTotalInflowRate(Double totalInflowRate) {
        this.totalInflowRate = totalInflowRate;
    }
}
