/*
 * Callback for taps on list rows and on views inside them, with the row position.
 */
package com.qualeno.meepo.listener;

import android.view.View;

/**
 * Told which row of a list, or which view inside it, was tapped.
 */
public interface ChannelView {
    void onItemClick(View view, int position);

    /**
     * A no-op by default, so implementers need only write onItemClick.
     */
    default void onItemChildClick(View view, int position) {
    }
}
