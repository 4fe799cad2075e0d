/*
 * PaginateHelper gives grids one that returns the full span count.
 */
package com.qualeno.framework.widget.recycler.paginate

/** The number of grid columns the loading row spans. */
interface LoadingListItemSpanLookup {
    fun getSpanSize(): Int
}
