package com.qualeno.meepo.base

import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.LoadingListItemCreator

/** The app's loading row for paged lists: the framework's default spinner row. */
class LoadMoreView : LoadingListItemCreator by DefaultLoadMoreView()
