/*
 * One reward entry: title, count, type and a numeric id.
 */
package com.qualeno.meepo.bean.other.reward;

public class RewardItem {
    public String title;
    public int count;
    public String type;//奖励类型
    public long id;
}
