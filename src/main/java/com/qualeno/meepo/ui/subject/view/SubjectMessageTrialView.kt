/*
 * Shows a vertical list of Message items in a RecyclerView, with transparent 12dp gaps between
 * rows. setData hands the list to a private adapter. The adapter builds one MessageTrialItemView
 * per row, and on bind it casts the row item to Message and passes it to that item view. refresh
 * only asks the adapter to redraw the list it already holds.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qualeno.framework.widget.recycler.decoration.VerticalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message

import kotlinx.android.synthetic.main.view_subject_message_trial.view.*
import org.jetbrains.anko.dip

/**
 * 解读view
 */
class SubjectMessageTrialView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter: TrialAdapter

    init {
        // The layout must be inflated first, because the synthetic recyclerview property looks up
        // its view inside this layout.
        View.inflate(context, R.layout.view_subject_message_trial, this)
        adapter = TrialAdapter(context)
        clipChildren = false
        recyclerview.adapter = adapter

        // The divider is used only as spacing: it is transparent, so only its 12dp size shows
        // between rows.
        recyclerview.addItemDecoration(VerticalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .size(context.dip(12))
                .build())
    }


    fun setData(data: List<Message>) {
        adapter.setData(data, true)
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }


    private class TrialAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

        override fun onBindHolder(compat: CleverHolderCompat<*>, position: Int) {
            // The cast holds because onCreateHolder only ever returns an ItemViewHolder.
            bindItem(compat as ItemViewHolder, position)
        }

        override fun onCreateHolder(group: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createItemHolder(group!!, viewType)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // viewType is ignored, so every row gets the same item view type.
            return ItemViewHolder(MessageTrialItemView(context!!))
        }

        /**
         * A null item at position i is skipped, and the holder is not rebound.
         */
        fun bindItem(holder: ItemViewHolder, i: Int) {
            (getItem(i) as Message?)?.let {
                holder.bindMessage(it)
            }
        }

        class ItemViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
            /**
             * This is the base holder's binding path; it requires the data to be a Message.
             */
            override fun setData(data: Any) {
                bindMessage(data as Message)
            }

            /**
             * The safe cast makes this a no-op for any other item view, though createItemHolder
             * always supplies a MessageTrialItemView.
             */
            fun bindMessage(data: Message) {
                (itemView as? MessageTrialItemView)?.setData(data)
            }
        }
    }

}
