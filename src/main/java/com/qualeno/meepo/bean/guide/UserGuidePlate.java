/*
 * Extends BasePlate with pcp, a reason and a list of UserGuideStock entries.
 */
package com.qualeno.meepo.bean.guide;

import com.qualeno.meepo.bean.plate.BasePlate;

import java.util.List;

public class UserGuidePlate extends BasePlate {
    public double pcp;
    public String reason;
    public List<UserGuideStock> stocks;
}
