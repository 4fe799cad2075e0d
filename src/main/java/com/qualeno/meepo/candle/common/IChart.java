package com.qualeno.meepo.candle.common;

/**
 * A chart that moles (com.qualeno.meepo.candle.mole) are drawn in.
 */
public interface IChart {
}
