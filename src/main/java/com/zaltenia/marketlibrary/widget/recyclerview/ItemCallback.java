/*
 * Callback for an event on a bound row, given its holder, data item and position.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

public interface ItemCallback<T> {

    void onItemEvent(CommonViewHolder holder, T data, int position);
}
