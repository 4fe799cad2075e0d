/*
 * Stock row inside a WaPiaoRecord, adding a paid-only flag and a display time.
 */
package com.qualeno.meepo.bean.wapiao;

import com.qualeno.meepo.bean.stock.Stock;

public class WaPiaoStock extends Stock {
    public boolean need_pay;//是否付费用户专享
    public Long display_after_at;//展示时间
}
