/*
 * Notification payload that wraps a Message, with constants for its link style: none, in-app or
 * external.
 */
package com.qualeno.meepo.bean;

import com.qualeno.meepo.bean.message.Message;

public class NotifyData {

    /**
     * 1 无link 2 app内部链接 3 外部链接
     */
    public static final int STYLE_LINK_NO = 1;
    public static final int STYLE_LINK_APP = 2;
    public static final int STYLE_LINK_OTHER = 3;

    public Message msgContent;

}
