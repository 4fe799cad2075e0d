/*
 * Carries a code and a message as two text fields with getters and setters; UserModule holds one
 * of these.
 */
package com.qualeno.meepo.module.common;

import com.qualeno.lib.module.BusinessBean;

/**
 * An error code and message from the server.
 */
public class CodeMsgModel extends BusinessBean {
    private static final long serialVersionUID = 1L;

    /**
     * The code is kept as text, not as a number.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
