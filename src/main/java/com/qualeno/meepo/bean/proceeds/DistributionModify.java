/*
 * Public-field bean with no logic. Numbers stay 0 and strings null when they are not set.
 */
package com.qualeno.meepo.bean.proceeds;

/**
 * One change of the distribution balance. modifyType 1 is an earning (salesAmount sold of
 * subjectTitle at commissionRatio), otherwise a withdrawal of outType 1 (Alipay) or 2 (coins) with
 * outStatus 2 processing, 3 failed. createdAt is in seconds.
 */
public class DistributionModify {
    public int modifyType;
    public int outType;
    public int outStatus;
    public double amount;
    public double salesAmount;
    public double commissionRatio;
    public String subjectTitle;
    /**
     * In seconds, so multiply by 1000 before using it as milliseconds.
     */
    public long createdAt;
}
