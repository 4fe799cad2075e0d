/*
 * Implemented by ColoredStickEntity; values are doubles and the date a long.
 */
package com.qualeno.meepo.candle.entity;

/**
 * One stick of a stick or candle chart: its top and bottom values and its date.
 */
public interface IStickEntity {
    double getHigh();

    double getLow();

    long getDate();
}
