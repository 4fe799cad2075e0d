/*
 * Paged list of LHBCMCS entries with a total, a next cursor, and an unlocked flag where only 1
 * means true.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBCMCSList {
    public List<LHBCMCS> items;
    public int unlocked;
    public String next_cursor;
    public int total;

    public Boolean isUnlocked() {
        return unlocked == 1;
    }

}
