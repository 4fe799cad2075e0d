/*
 * list starts as an empty ArrayList that rows are appended to.
 */
package com.qualeno.meepo.bean.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a market rank, in rank order.
 */
public class HKRankStocks {
    public List<HKStock> list = new ArrayList<>();
}
