/*
 * Wraps another RecyclerView adapter and, while loading is shown, appends one extra row at the end
 * that a LoadingListItemCreator creates and binds. Every earlier position goes unchanged to the
 * wrapped adapter for view type, holder creation, binding and id. setLoadingVisible toggles the
 * row with a full refresh, and isLoadingPosition is the check that these methods and
 * WrapperSpanSizeLookup use to pick out the trailing row.
 */
package com.qualeno.framework.widget.recycler.paginate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class WrapperAdapter internal constructor(
    val wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val loadingListItemCreator: LoadingListItemCreator
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isShowLoading: Boolean = true
        private set

    /**
     * Index of the trailing row: 10 when the wrapped adapter has 10 items, and -1 when hidden, so
     * no real position matches.
     */
    private val loadingPosition: Int
        get() = if (isShowLoading) itemCount - 1 else -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is chosen by view type, not position, because creation only receives the type that
        // getItemViewType returned.
        return if (viewType == loadingViewType) {
            loadingListItemCreator.createViewHolder(
                parent,
                viewType
            )
        } else {
            wrappedAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isLoadingPosition(position)) {
            loadingListItemCreator.bindViewHolder(
                holder,
                position
            )
        } else {
            wrappedAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return if (isShowLoading) wrappedAdapter.itemCount + 1 else wrappedAdapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoadingPosition(position)) {
            loadingViewType
        } else {
            wrappedAdapter.getItemViewType(position)
        }
    }

    override fun getItemId(position: Int): Long {
        return if (isLoadingPosition(position)) {
            RecyclerView.NO_ID

        } else {
            wrappedAdapter.getItemId(position)
        }
    }


    /**
     * The flag is forwarded so the wrapped adapter's ids follow this adapter's setting.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        wrappedAdapter.setHasStableIds(hasStableIds)
    }

    fun setLoadingVisible(loading: Boolean) {
        // The adapter refreshes only on an actual change, which avoids redundant full rebinds.
        if (isShowLoading != loading) {
            isShowLoading = loading
            notifyDataSetChanged()
        }
    }

    fun isLoadingPosition(position: Int): Boolean {
        return isShowLoading && position == loadingPosition
    }

    companion object {
        // View type reserved for the trailing loading row
        private var loadingViewType = Integer.MAX_VALUE - 50
    }
}
