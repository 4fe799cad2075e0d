/*
 * Holds an amount, a day count and two string ids as public fields.
 */
package com.qualeno.meepo.bean.subject.subscribe;

public class SubjSubscribeBody {
    public int amount;
    public int days;
    public String subjectId;
    public String itemId;
}
