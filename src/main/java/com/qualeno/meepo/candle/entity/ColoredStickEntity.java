/*
 * Immutable: all four values are final and set once in the constructor. getColor is not part of
 * IStickEntity, so code holding only the interface has to cast to reach it. color is a packed int,
 * the form android.graphics.Color uses.
 */
package com.qualeno.meepo.candle.entity;

/**
 * A stick drawn in its own colour, e.g. a volume bar coloured by the candle's direction.
 */
public class ColoredStickEntity implements IStickEntity {
    private final double high;
    private final double low;
    private final long date;
    private final int color;

    public ColoredStickEntity(double high, double low, long date, int color) {
        this.high = high;
        this.low = low;
        this.date = date;
        this.color = color;
    }

    @Override
    public double getHigh() {
        return high;
    }

    @Override
    public double getLow() {
        return low;
    }

    @Override
    public long getDate() {
        return date;
    }

    public int getColor() {
        return color;
    }
}
