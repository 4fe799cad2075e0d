/*
 * Holds a list of headlines together with three timestamp values.
 */
package com.qualeno.meepo.bean.headline;

import java.util.List;

public class HeadlineList {

    public long lastTimestamp;
    public long nextTimestamp;
    public long currentTimestamp;
    public List<Headline> items;
}
