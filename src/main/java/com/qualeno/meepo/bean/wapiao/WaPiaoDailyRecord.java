/*
 * Plain data holder pairing one day's date value with that day's list of WaPiaoRecord entries.
 */
package com.qualeno.meepo.bean.wapiao;

import java.util.List;

/**
 * 每日挖票记录
 */
public class WaPiaoDailyRecord {
    public Long renew_date;//每日挖票日期
    public List<WaPiaoRecord> renew_logs;//每日挖票列表
}
