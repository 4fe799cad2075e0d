/*
 * An observable RecyclerView with pagination built on a PaginateHelper. setLoadMoreView binds the
 * helper with a loading-item creator and registers this view as its load-more listener, so
 * load-more events arrive only after that call or useDefaultLoadMoreView. onLoadMore marks the
 * helper as loading and runs the stored action. setLoadMoreEnabled then ends that loading state.
 * The setters return this so they can be chained.
 */
package com.qualeno.framework.widget.recycler

import android.content.Context
import android.util.AttributeSet
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.LoadingListItemCreator
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper

class WSCNRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ObservableRecyclerView(context, attrs, defStyleAttr), OnLoadMoreListener {
    /**
     * Null until setLoadMoreListener is called. Even while it is null, onLoadMore still marks the
     * helper as loading.
     */
    private var loadMoreAction: (() -> Unit)? = null
    private val paginateHelper = PaginateHelper()

    fun useDefaultLoadMoreView(): WSCNRecycler {
        setLoadMoreView(DefaultLoadMoreView())
        return this
    }

    fun setFastScrollLayout(): WSCNRecycler {
        layoutManager = FastSmoothScrollManager(context)
        return this
    }

    fun setLoadMoreView(creator: LoadingListItemCreator): WSCNRecycler {
        paginateHelper.bind(this, creator)
        paginateHelper.setOnLoadMoreListener(this)
        return this
    }

    fun setLoadMoreListener(loadMore: () -> Unit): WSCNRecycler {
        this.loadMoreAction = loadMore
        return this
    }

    /**
     * Requests that come while a load is running are ignored, so repeated triggers give one action
     * call until setLoadMoreEnabled ends the load.
     */
    override fun onLoadMore() {
        if (paginateHelper.isLoading()) {
            return
        }
        paginateHelper.startLoading()
        loadMoreAction?.invoke()
    }

    fun setLoadMoreEnabled(lastPageLoaded: Boolean): WSCNRecycler {
        // The loading state is cleared before the flag is handed to the helper.
        paginateHelper.finishLoading()
        paginateHelper.setLoadMoreEnabled(lastPageLoaded)
        return this
    }
}
