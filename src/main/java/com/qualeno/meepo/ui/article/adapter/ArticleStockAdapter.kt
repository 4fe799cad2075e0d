/*
 * Shows the related stocks and plates of a message, one row per MessageRelatedStockPlate. Each
 * item's type field is the view type: 1 gives a stock row and 2 a plate row. Every other value,
 * including a null item, also gives a stock row. Binding is chosen by the holder's class rather
 * than the view type, and each holder hands the item to its custom view's setData. Every item is
 * cast to MessageRelatedStockPlate, both when choosing the type and when binding.
 */
package com.qualeno.meepo.ui.article.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate
import com.qualeno.meepo.ui.article.view.ArticlePlateItemView
import com.qualeno.meepo.ui.article.view.ArticleStockItemView

@Suppress("UNCHECKED_CAST")
class ArticleStockAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    init {
        setHasStableIds(true)
    }

    /**
     * A type of 0 from a null item lands in the else branch and gets a stock view.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<*> {
        return when (viewType) {
            TYPE_PLATE -> ItemPlateHolder(
                ArticlePlateItemView(context!!)
            )
            TYPE_STOCK -> ItemStockHolder(
                ArticleStockItemView(context!!)
            )
            else -> ItemStockHolder(
                ArticleStockItemView(context!!)
            )
        }
    }

    /**
     * A holder is created as exactly one of the two classes, so only one of the safe casts below
     * succeeds.
     */
    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<*>, position: Int) {
        val message = getItem(position) as MessageRelatedStockPlate?
        if (message != null) {
            val plateItemHolder = holder as? ItemPlateHolder
            if (plateItemHolder != null) {
                plateItemHolder.bindPlate(message)
            }

            val stockItemHolder = holder as? ItemStockHolder
            if (stockItemHolder != null) {
                stockItemHolder.bindStock(message)
            }
        }

    }


    class ItemPlateHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindPlate(data as MessageRelatedStockPlate)
        }

        /**
         * The safe cast means nothing is bound if the item view is not a plate view.
         */
        fun bindPlate(data: MessageRelatedStockPlate) {
            (itemView as? ArticlePlateItemView)?.setData(data)
        }
    }

    class ItemStockHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindStock(data as MessageRelatedStockPlate)
        }

        fun bindStock(data: MessageRelatedStockPlate) {
            (itemView as? ArticleStockItemView)?.setData(data)
        }
    }


    /**
     * Ids equal positions, so an id follows the slot in the list, not the stock or plate in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position) as MessageRelatedStockPlate?
        return data?.type ?: 0
    }

    /**
     * These values must match the type field carried by MessageRelatedStockPlate.
     */
    companion object {
        const val TYPE_PLATE = 2
        const val TYPE_STOCK = 1
    }
}
