/*
 * Public-field holder for plate figures, a name, a long response code and a message, read and
 * written directly with no accessors.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class HSPlateRealEntity extends BaseEntity {

    public double core_avg_pcp;
    public double fund_flow;
    public double rise_count;
    public double fall_count;
    public double stay_count;
    public String plate_name;
    public long responseCode;
    public String message;
}
