/*
 * Holds return curves keyed by string. The getters look up the plate curve by name, the portfolio
 * curve by id and a benchmark curve by a fixed symbol. The point setters scale rates by 100.
 */
package com.qualeno.meepo.bean.plate.ai;

import java.util.List;
import java.util.Map;

public class PlatePorfolioRateCurve {
    public String id;
    public String name;

    public Map<String, PorfolioRateCurve> curves;

    public PorfolioRateCurve getPlateCurve() {
        // Returns null when no curve has this key; curves itself must not be null.
        return curves.get(name);
    }

    public PorfolioRateCurve getHS300Curve() {
        return curves.get("000300.SS");
    }

    public PorfolioRateCurve getPorfolioCurve() {
        return curves.get(id);
    }

    public static class PorfolioRateCurve {
        public String id;
        public List<PorfolioRatePoint> curve;

    }

    public static class PorfolioRatePoint {
        public String date;
        public long ts;
        public double return_rate;
        public double curr_return_rate;
        public double market_value;

        /**
         * Scales by 100, so 0.05 becomes 5.0; curr_return_rate is scaled the same way.
         */
        public void setReturn_rate(double return_rate) {
            this.return_rate = return_rate * 100;
        }

        public void setCurr_return_rate(double curr_return_rate) {
            this.curr_return_rate = curr_return_rate * 100;
        }
    }
}
