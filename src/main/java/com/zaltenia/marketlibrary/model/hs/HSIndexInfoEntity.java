/*
 * Mutable bean holding three long counters named for decreases, equal values and increases, each
 * with a plain getter and setter.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class HSIndexInfoEntity extends BaseEntity {
    /**
     * The counts are independent; no total is stored or checked, so their sum is only whatever the
     * caller set.
     */
    private long decrease_count;
    private long equal_count;
    private long increase_count;

    public long getDecrease_count() {
        return decrease_count;
    }

    public long getEqual_count() {
        return equal_count;
    }

    public long getIncrease_count() {
        return increase_count;
    }

    public void setDecrease_count(long decrease_count) {
        this.decrease_count = decrease_count;
    }

    public void setEqual_count(long equal_count) {
        this.equal_count = equal_count;
    }

    public void setIncrease_count(long increase_count) {
        this.increase_count = increase_count;
    }
}
