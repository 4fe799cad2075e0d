/*
 * One batch of Message objects together with nextMark, an int marker sent with the batch.
 */
package com.qualeno.meepo.market.bean;

import com.qualeno.meepo.bean.message.Message;

import java.util.List;

public class MarketStockMessageList
{
    public List<Message> messages;

    public int           nextMark;

}
