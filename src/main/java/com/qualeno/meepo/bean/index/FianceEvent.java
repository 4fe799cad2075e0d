/*
 * Carries a show flag, which RealRecommend sets from pan_zhong_yi_dong items, plus isManual.
 */
package com.qualeno.meepo.bean.index;

public class FianceEvent {
    public boolean show;
    public boolean isManual;
}
