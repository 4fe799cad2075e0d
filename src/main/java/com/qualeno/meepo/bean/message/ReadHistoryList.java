/*
 * Holds one page of read-history messages with its next mark.
 */
package com.qualeno.meepo.bean.message;

import java.util.List;

public class ReadHistoryList {

    public String next_mark;
    public List<Message> items;
}
