/*
 * Page of Message items with the nextLatestMark and nextMark paging markers, plus the inherited
 * errcode and errmsg.
 */
package com.qualeno.meepo.bean.message;

import com.qualeno.meepo.bean.BaseBean;

import java.util.ArrayList;

public class DiscoverMessages extends BaseBean {

    public ArrayList<Message> Messages;
    public String nextLatestMark;
    public String nextMark;
}
