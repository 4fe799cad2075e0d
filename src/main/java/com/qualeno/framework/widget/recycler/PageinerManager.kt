/*
 * Holds a process-wide map from each RecyclerView to its PaginateHelper, so code holding only the
 * list can fetch its paginator; entries stay until unregister removes them.
 */
package com.qualeno.framework.widget.recycler

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.widget.recycler.paginate.PaginateHelper

import java.util.LinkedHashMap

import kotlin.Pair

object PageinerManager {

    private val paginers: MutableMap<RecyclerView, PaginateHelper> = LinkedHashMap()

    fun register(pair: Pair<RecyclerView,PaginateHelper>?) {
        // A null pair is ignored, and registering a view again replaces its earlier helper.
        pair?.let { paginers[it.first] = it.second }
    }

    fun register(target: RecyclerView, paginer: PaginateHelper) {
        paginers[target] =  paginer
    }

    fun unregister(target: RecyclerView) {
        paginers.remove(target)
    }

    fun getPaginer(target: RecyclerView) = paginers[target]

}
