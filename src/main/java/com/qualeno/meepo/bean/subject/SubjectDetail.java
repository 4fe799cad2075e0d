/*
 * Data for a subject detail page: the subject, its messages, further and related subjects, and a
 * marker for loading the next page.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.BaseBean;
import com.qualeno.meepo.bean.message.Message;

import java.util.ArrayList;

/**
 * 主题详情
 */
public class SubjectDetail extends BaseBean {
    public Subject subject; //主体信息
    public ArrayList<Message> messages;
    public ArrayList<Subject> subjects;
    public ArrayList<Subject> related;
    /**
     * Starts at -1 until a position is set.
     */
    public int relatedPos = -1;
    public String nextMark; //下一页
}
