/*
 * Carries a remaining day count and a float balance as public fields, with no logic.
 */
package com.qualeno.meepo.bean.subject.subscribe;

public class SubjSubscribeResponse {
    public int remainingDays;
    public float balance;
}
