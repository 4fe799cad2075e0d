/*
 * Extends BasePlate with one more list of stocks, ren_qi_long_tou_arr.
 */
package com.qualeno.meepo.bean.plate;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class SubjectBkjInfo extends BasePlate {

    public List<Stock> ren_qi_long_tou_arr;

}
