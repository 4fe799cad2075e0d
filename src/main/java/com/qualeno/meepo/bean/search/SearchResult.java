/*
 * Public-field bean shared by every search reply. Each kind has its own list and count, so a reply
 * can fill only some kinds and leave the other lists null and counts 0.
 */
package com.qualeno.meepo.bean.search;

import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import java.util.List;

/**
 * One page of search results of every kind with the totals per kind. The paged searches send
 * next_mark ("0" when there is no further page); the stock search sends nextMark.
 */
public class SearchResult {
    public List<Stock> stocks;
    public List<BasePlate> bkjs;
    public List<SubjectV2> subjects;
    public List<Message> messages;
    public List<Message> flash_messages;

    public int stock_count;
    public int bkj_count;
    public int subject_count;
    public int message_count;
    public int flash_messages_count;
    public int total;

    /**
     * Starts at "0", so a reply without next_mark reads as the last page. nextMark has no default
     * and starts null.
     */
    public String next_mark = "0";
    public String nextMark;
}
