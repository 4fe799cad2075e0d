/*
 * Detail of one stock on one day: quote figures, labels, flags for adjacent days and chips, and
 * two LHBDayRankEntity rankings.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBDetailEntity {

    public String prod_code;
    public String prod_name;

    public long timestamp;
    public String now_day_str;
    public double px_change_rate;
    public double turnover_ratio;
    public String stock_comment;

    public List<String> common_labels;
    public List<ColorLabel> color_labels;

    public boolean has_pre_day;
    public boolean has_next_day;

    public boolean has_chips;

    /**
     * Both rankings are reference fields that stay null when not set, so check them before
     * reading.
     */
    public LHBDayRankEntity day1_rankings;
    public LHBDayRankEntity day3_rankings;


}
