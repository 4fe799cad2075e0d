/*
 * Holds one page of messages with the mark string returned alongside it.
 */
package com.qualeno.meepo.bean.message;

import java.util.List;

public class MessageList {

    public String next_mark;
    public List<Message> messages;
}
