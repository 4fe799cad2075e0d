/*
 * A vertical LinearLayout that shows a list of comment rows in an inner RecyclerView, with a
 * one-dip divider between rows that is inset by large margins on both sides. setData casts the
 * item's value to a list of Comments and passes it to a private adapter. Each adapter holder fills
 * in a username, the content text and an avatar image. Exceptions from the cast or from binding
 * are caught and printed, not thrown.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import kotlinx.android.synthetic.main.item_column_interactive_view.view.recyclerview
import kotlinx.android.synthetic.main.item_column_interactive_view_of_inner_item_view.view.img_user_avatar
import kotlinx.android.synthetic.main.item_column_interactive_view_of_inner_item_view.view.tv_content
import kotlinx.android.synthetic.main.item_column_interactive_view_of_inner_item_view.view.tv_username
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class ItemColumnInteractiveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable only until init assigns it; setData reaches it through a safe call.
     */
    private var adapter: Adapter? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        // Inflating with this view as root adds the layout's children to it, so the recyclerview
        // lookup below works only after this line.
        View.inflate(context, R.layout.item_column_interactive_view, this)

        adapter = Adapter(context)
        recyclerview.adapter = adapter

        recyclerview.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .margin(context.dimen(R.dimen.xgb_margin_large), context.dimen(R.dimen.xgb_margin_large))
                        .colorResId(R.color.xgb_item_divider_line)
                        .size(context.dip(1))
                        .build()
        )
    }

    fun setData(data: SubjectColumnIntroItem) {
        try {
            // The cast checks only that value is a List; its elements are not checked here because
            // generic types are erased. A non-List value throws ClassCastException, which is
            // caught and printed, and the adapter keeps its old data.
            adapter?.setData(data.value as List<SubjectColumnIntroItem.Comments>, true)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createItemHolder(parent, viewType)
        }

        override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
            // Every holder comes from createItemHolder, so this cast holds for all rows.
            bindItemHolder(holder as ItemHolder, position)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            // The row is inflated with a null parent, so its XML root layout params are not
            // resolved against the RecyclerView.
            val view = View.inflate(context, R.layout.item_column_interactive_view_of_inner_item_view, null)
            return ItemHolder(view)
        }

        fun bindItemHolder(holder: ItemHolder, position: Int) {
            // A null item skips binding, so the reused row keeps whatever it showed before.
            val data = getItem(position) as SubjectColumnIntroItem.Comments?
            data?.let {
                holder.bindComments(data)
            }
        }

    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        /**
         * This override casts the untyped data and hands it to bindComments.
         */
        override fun setData(data: Any) {
            bindComments(data as SubjectColumnIntroItem.Comments)
        }

        /**
         * If an exception occurs partway, it is printed and any fields already set keep their new
         * values.
         */
        fun bindComments(data: SubjectColumnIntroItem.Comments) {
            try {
                itemView.tv_username.text = data.title
                itemView.tv_content.text = data.content
                itemView.img_user_avatar.loadImage(data.image)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }
}
