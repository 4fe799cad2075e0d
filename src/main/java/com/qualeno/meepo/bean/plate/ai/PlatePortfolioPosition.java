/*
 * Lists a portfolio's asset positions, each with amount, opening price and time, margins, and
 * profit or loss.
 */
package com.qualeno.meepo.bean.plate.ai;

import java.util.ArrayList;
import java.util.List;

public class PlatePortfolioPosition {
    public String id;
    public String name;
    public List<AssetPosition> asset_position = new ArrayList<>();


    public static class AssetPosition {
        public String asset_id;
        public int amount;
        public double open_price;
        public String open_time;
        public long open_ts;
        public double inc_margin;
        public double profit_loss;
        public double max_inc_margin;

        /**
         * Stores the value times 100, so 0.12 becomes 12.0; max_inc_margin is kept as given.
         */
        public void setInc_margin(double inc_margin) {
            this.inc_margin = inc_margin * 100;
        }
    }
}
