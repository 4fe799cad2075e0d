/*
 * Extends Stock with ranking data: labels, counts, the selection reason, buy figures, and the
 * departments involved.
 */
package com.qualeno.meepo.longhubang.bean;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class LHBStock extends Stock {

    public List<ColorLabel> color_labels;//形态标签
    public int winning_count;//胜率
    public int org_count;//组织数
    public int retail_count;//游资
    public String selected_reason;//上榜原因
    public double net_buy_sum;
    public double buy_sum;//买入额
    public int limit_count;//连板数
    public int kcb;//科创板


    /**
     * Reuses LHBHotEntity.Department, whose stocks are themselves LHBStock, so the types nest
     * recursively.
     */
    public List<LHBHotEntity.Department> departments;
    public List<String> common_labels;//机构标签


}
