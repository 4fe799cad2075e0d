/*
 * Public-field bean; messages is null until set.
 */
package com.qualeno.meepo.bean.search;

import com.qualeno.meepo.bean.message.Message;

import java.util.List;

/**
 * Articles shown on the search page before anything is typed.
 */
public class SearchDiscover {
    public List<Message> messages;
}
