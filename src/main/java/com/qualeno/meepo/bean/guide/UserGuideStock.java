/*
 * Extends Stock with pcp and pcp_7days, m_days_n_boards, an update time, a reason and
 * dragon_labels.
 */
package com.qualeno.meepo.bean.guide;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class UserGuideStock extends Stock{
    public double pcp;
    public double pcp_7days;
    public String m_days_n_boards;
    public long updated_at;
    public String reason;
    public List<String> dragon_labels;
}
