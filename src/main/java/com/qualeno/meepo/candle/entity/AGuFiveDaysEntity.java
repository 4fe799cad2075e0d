/*
 * The day stays as text, so callers must parse it before using it as a number or a time.
 */
package com.qualeno.meepo.candle.entity;

/**
 * One trading day of /v2/finances/tradable_days: the day's start in epoch seconds, as text.
 */
public class AGuFiveDaysEntity {
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
