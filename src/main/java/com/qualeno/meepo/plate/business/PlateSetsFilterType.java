/*
 * Filter types whose values are Chinese display labels rather than codes, checked by lint through
 * StringDef. Editing a label's text changes the value any string comparison against it sees.
 * FILTER_TYPE_5 is the label for all.
 */
package com.qualeno.meepo.plate.business;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        PlateSetsFilterType.FILTER_TYPE_1,
        PlateSetsFilterType.FILTER_TYPE_2,
        PlateSetsFilterType.FILTER_TYPE_3,
        PlateSetsFilterType.FILTER_TYPE_4,
        PlateSetsFilterType.FILTER_TYPE_5,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PlateSetsFilterType {
    String FILTER_TYPE_1 = "行业龙头";
    String FILTER_TYPE_2 = "人气龙头";
    String FILTER_TYPE_3 = "今日龙头";
    String FILTER_TYPE_4 = "核心股票";
    String FILTER_TYPE_5 = "全部";

}
