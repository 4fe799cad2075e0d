/*
 * One page of warning messages with two int marks, one for the head and one for the tail of the
 * list.
 */
package com.qualeno.meepo.market.bean;

import java.util.List;

public class MarketWarnMessages
{
    public List<MarketWarnMessage> messages;
    public int next_head_mark;
    public int next_tail_mark;

}
