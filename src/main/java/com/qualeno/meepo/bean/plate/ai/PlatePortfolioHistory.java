/*
 * Lists a portfolio's history as dated entries, each with the portfolio stocks held, plus a total
 * record count.
 */
package com.qualeno.meepo.bean.plate.ai;

import java.util.List;

public class PlatePortfolioHistory {
    public String id;
    public String name;
    public int total_record;
    public List<PlatePortfolioHistoryPosition> items;

    public static class PlatePortfolioHistoryPosition {
        public String date;
        public List<PlatePortfolioStock> items;
    }
}
