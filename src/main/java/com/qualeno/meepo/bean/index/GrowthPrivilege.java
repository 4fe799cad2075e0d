/*
 * Declares no fields or methods; RealRecommend holds one as growthPrivilege.
 */
package com.qualeno.meepo.bean.index;

public class GrowthPrivilege {
}
