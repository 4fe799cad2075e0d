/*
 * Plate entry in search results, adding the number of matching reports to BasePlate.
 */
package com.qualeno.tuoshui.search.bean;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.plate.BasePlate;

@Keep
public class TsSearchPlate extends BasePlate {
    public int count;//报告数量
}
