/*
 * Immutable point: value and date are final and set only by the constructor. value is a float,
 * unlike the double values of sticks.
 */
package com.qualeno.meepo.candle.entity;

/**
 * One point of a line chart: a value at a date.
 */
public class DateValueEntity {
    private final float value;
    private final long date;

    public DateValueEntity(float value, long date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public long getDate() {
        return date;
    }
}
