/*
 * String constants that lint accepts where a PlateSetSortType is expected. FUND_FLOW and
 * CIRCULATION_VALUE match PlateStock field names. The annotation has source retention, so at
 * runtime the values are plain strings.
 */
package com.qualeno.meepo.plate.business;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        PlateSetSortType.LAST_PX,
        PlateSetSortType.PCP,
        PlateSetSortType.FUND_FLOW,
        PlateSetSortType.CIRCULATION_VALUE,
        PlateSetSortType.NONE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PlateSetSortType {
    String LAST_PX = "last_px";
    String PCP = "pcp";
    String FUND_FLOW = "fund_flow";
    String CIRCULATION_VALUE = "circulation_value";
    String NONE = "none";
}
