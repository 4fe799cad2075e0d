/*
 * Lets a caller give PaginateHelper.attach its own loading row in place of DefaultLoadMoreView.
 */
package com.qualeno.framework.widget.recycler.paginate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes and binds the row shown at the end of a list while more items load. */
interface LoadingListItemCreator {
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
