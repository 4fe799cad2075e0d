/*
 * Three int getters with no defaults; each implementer supplies its own window.
 */
package com.qualeno.meepo.candle.common;

/**
 * The window of data a chart shows: from which item and how many.
 */
public interface IDataCursor {
    int getDisplayFrom();

    int getDisplayNumber();

    int getMinDisplayNumber();
}
