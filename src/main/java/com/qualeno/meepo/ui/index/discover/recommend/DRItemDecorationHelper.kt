/*
 * Adds one horizontal divider decoration to a recycler view and decides each divider's size and
 * visibility from the adapter's view type at that position. Rows of types 1, 2 and 3 get a hidden,
 * zero-size divider. Every other row gets a grey 8dp divider, except position 0, which gets size
 * 0. The last row's divider is shown too.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R

import org.jetbrains.anko.dip

import unnamed.color

object DRItemDecorationHelper {

    fun addDividers(recyclerView: RecyclerView, adapter: DRAdapter) {
        val context = recyclerView.context
        // If the recycler view's context is null, no decoration is added.
        context?.apply {
            val dividerSize = dip(1)
            val dividerSize2 = dip(8)

            val sortMargin = dip(10)
            val sortOrganizerMargin = dip(20)
            val bgColor = color(R.color.grey)

            val whiteColor = color(R.color.white)

            recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                            .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                                override fun dividerSize(position: Int, parent: RecyclerView): Int {
                                    // item types 1 to 3 and the first item get no divider
                                    return when (adapter.getItemViewType(position)) {
                                        // For example, a type-4 row at position 0 gets 0, while a
                                        // type-4 row at position 5 gets dip(8), which is 16px at
                                        // density 2.0.
                                        1, 2, 3 -> 0
                                        else -> if (position != 0) dividerSize2 else 0
                                    }
                                }
                            })
                            .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                                // Hiding the divider for the same three types means those rows
                                // draw nothing at all, on top of having a size of 0.
                                override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                                    return when (adapter.getItemViewType(position)) {
                                        1, 2, 3 -> true
                                        else -> false
                                    }
                                }
                            })
                            .color(bgColor)
                            .showLastDivider()
                            .build()
            )
        }
    }
}
