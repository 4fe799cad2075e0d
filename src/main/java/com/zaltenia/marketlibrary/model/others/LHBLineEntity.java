/*
 * Carries a list of time/value points in public fields; data is null until assigned.
 */
package com.zaltenia.marketlibrary.model.others;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

public class LHBLineEntity extends BaseEntity {

    public List<LinePoint> data;

    public static class LinePoint {
        public long time;
        public double value;
    }
}
