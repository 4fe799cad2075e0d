package com.zaltenia.marketlibrary.chart.model.bubble;

/**
 * Bubble shape - can be CIRCLE, SQUARE or DIAMOND.
 */
public enum BubbleShape {
    /**
     * Order here defines ordinal values, so reordering changes any stored or compared ordinal.
     */
    CIRCLE, SQUARE, DIAMOND;
}
