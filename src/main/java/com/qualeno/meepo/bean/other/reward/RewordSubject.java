/*
 * Pairs an availability flag with the reward items it covers.
 */
package com.qualeno.meepo.bean.other.reward;

import java.util.List;

public class RewordSubject{

    public boolean available;//是否可领取

    public List<RewardItem> items;
}
