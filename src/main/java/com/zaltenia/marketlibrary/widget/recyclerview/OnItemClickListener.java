/*
 * Receives a row click from SimpleItemAdapter with the row's holder, data item and position.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

public interface OnItemClickListener<T> {
    void onItemClick(CommonViewHolder holder, T data, int position);
}
