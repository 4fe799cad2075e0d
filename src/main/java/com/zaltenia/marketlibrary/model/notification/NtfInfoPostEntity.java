/*
 * A bean with a private status code and message; code reads 0 and message reads null when the
 * answer omits them.
 */
package com.zaltenia.marketlibrary.model.notification;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * Answer to a price-alert update (valueadd/user_notify/update).
 */
public class NtfInfoPostEntity extends BaseEntity {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
