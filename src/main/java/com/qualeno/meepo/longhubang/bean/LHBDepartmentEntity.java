/*
 * Department profile whose win_prob_map holds per-period win statistics, next to a has_win_prob
 * flag.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBDepartmentEntity {

    public String dept_name;
    public String abbr_name;
    public List<String> common_labels;
    public boolean has_win_prob;
    public LHBDepartmentWinEntity win_prob_map;


}
