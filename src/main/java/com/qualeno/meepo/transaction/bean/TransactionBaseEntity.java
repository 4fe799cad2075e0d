/*
 * Carries only the answer's code, which reads 0 until set, since it is a primitive int.
 */
package com.qualeno.meepo.transaction.bean;

/**
 * The trading service's plain answer (user/check/token): its code, 200 when the token holds.
 */
public class TransactionBaseEntity {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
