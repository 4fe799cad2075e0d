/*
 * A bean with a private date and value. The value is a float, so counts beyond about seven
 * significant digits lose precision.
 */
package com.zaltenia.marketlibrary.model.cong;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * One point of a currency's commit-count line: its date and count.
 */
public class CongCommitLineEntity extends BaseEntity {

    private long date;
    private float value;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
