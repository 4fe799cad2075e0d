/*
 * Data holder for a list of Distribution entries plus a user ratio float.
 */
package com.qualeno.meepo.bean.user;

import java.util.List;

public class DistributionTopList {
    public List<Distribution> distributionTopList;
    public float userRatio;

    /**
     * The list part prints through List.toString, which calls each Distribution's own toString.
     */
    @Override
    public String toString() {
        return "DistributionTopList{" +
                "distributionTopList=" + distributionTopList +
                ", userRatio=" + userRatio +
                '}';
    }
}
