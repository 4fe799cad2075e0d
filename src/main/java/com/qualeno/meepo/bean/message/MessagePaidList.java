/*
 * Holds a page of messages, with items starting as an empty list rather than null, plus subscribed
 * subjects and their total count.
 */
package com.qualeno.meepo.bean.message;

import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import java.util.ArrayList;
import java.util.List;

public class MessagePaidList {

    public String next_mark;
    public List<Message> items = new ArrayList<>();
    public List<SubjectV2> subscribed_subjects;
    public int subscribed_subj_total;

}
