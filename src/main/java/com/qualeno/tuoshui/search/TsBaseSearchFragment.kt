/*
 * Base for search tabs: inflates the shared ts_fragment_search_base layout and leaves each
 * subclass to run a keyword search through performSearch, with its own presenter type.
 */
package com.qualeno.tuoshui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.tuoshui.R

/**
 * Tuoshui Project.
 * 脱水搜索基类
 */
abstract class TsBaseSearchFragment<P : IPresenterLifecycle> : BusinessFragment<P>() {

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ts_fragment_search_base, container, false)
    }

    /**
     * 执行搜索
     */
    abstract fun performSearch(keyword: String)
}
