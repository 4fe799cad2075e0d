/*
 * Pairs a list of reward items with a list of avatar strings.
 */
package com.qualeno.meepo.bean.other.reward;

import java.util.List;

public class InviteReward {

    public List<RewardItem> items;

    public List<String> avatars;
}
