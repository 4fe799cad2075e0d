/*
 * Stock entry in search results, extending Stock with its count of matching reports.
 */
package com.qualeno.tuoshui.search.bean;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.stock.Stock;

@Keep
public class TsSearchStock extends Stock {
    public int count;//报告数量
}
