/*
 * Package-private helpers that inflate a view without a parent and find the maximum in an array of
 * positions.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Small helpers for the load-more adapter.
 */
class RecyclerViewUtils {

    static View inflate(Context context, int layoutResId) {
        // With a null root, the layout's own layout_ attributes are not turned into LayoutParams.
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    /**
     * The largest of the given positions; -1 for none.
     */
    static int findMax(int[] positions) {
        // Starting at -1 makes an empty or all-negative array return -1.
        int max = -1;
        for (int position : positions) {
            if (position > max) {
                max = position;
            }
        }
        return max;
    }
}
