/*
 * Holds a favored count next to a flag for whether it is favored.
 */
package com.qualeno.meepo.bean.other;

public class FavorInfo {
    public int favored_count;

    public boolean is_favored;
}
