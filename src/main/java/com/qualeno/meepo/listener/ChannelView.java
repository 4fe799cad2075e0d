package com.qualeno.meepo.listener;

import android.view.View;

/**
 * Clicks on a list's rows and on the views inside a row.
 */
public interface ChannelView {
    void onItemClick(View view, int position);

    void onItemChildClick(View view, int position);
}
