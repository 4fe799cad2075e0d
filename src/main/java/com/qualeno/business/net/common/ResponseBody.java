/*
 * Generic server response envelope holding a numeric code, a typed data payload and a message.
 * setHumanMsg writes the same text to both human_msg and message.
 */
package com.qualeno.business.net.common;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 标准返回参数统一封装
 */
@Keep
public class ResponseBody<E> implements Serializable {

    private String human_msg;
    public int code;
    public E data;
    public String message;

    public void setHumanMsg(String human_msg) {
        this.human_msg = human_msg;
        this.message = human_msg;
    }



}
