/*
 * Holds a page of messages plus two string marks, one for each end of the list.
 */
package com.qualeno.meepo.bean.message;

import java.util.ArrayList;

public class LiveMessages {

    public String next_head_mark;
    public String next_tail_mark;
    public ArrayList<Message> messages;
}
