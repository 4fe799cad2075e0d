/*
 * Pairs a subject id with a remaining day count, both set only by the constructor.
 */
package com.qualeno.meepo.bean.subject.subscribe;

public class SubjSubscribeMessage {
    public String subjectId;
    public int remainingDays;

    public SubjSubscribeMessage(String subjectId, int remainingDays) {
        this.subjectId = subjectId;
        this.remainingDays = remainingDays;
    }
}
