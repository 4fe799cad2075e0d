/*
 * Single-flag bean; hasNew starts false, so an unset flag means nothing is new.
 */
package com.qualeno.meepo.bean.message;

/**
 * Whether the timeline has messages the user has not seen.
 */
public class HasNewMessage {
    private boolean hasNew;

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
