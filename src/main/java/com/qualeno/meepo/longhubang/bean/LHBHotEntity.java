/*
 * One hot tab's page: a total count, a next cursor, and lists of stocks and departments, where
 * each department nests its own stocks.
 */
package com.qualeno.meepo.longhubang.bean;

import androidx.annotation.Keep;

import java.util.List;

public class LHBHotEntity {
    public int total_count;
    public String next_cursor;
    public List<LHBStock> stocks;
    public List<Department> departments;

    @Keep
    public static class Department {


        public String dept_id;
        public float winning_prob;
        public String dept_name;
        public String abbr_name;
        public List<String> labels;
        public List<LHBStock> stocks;
        public double buy_sum;
        public double net_buy_sum;
        public int buy_count;
        public int sell_count;

    }
}
