/*
 * Shows a vertical list of question-and-answer pairs separated by divider lines. setData casts the
 * item's value to a FAQ list and hands it to the private Adapter. The Adapter inflates one
 * ItemHolder per entry and fills it through bindFaq.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem

import kotlinx.android.synthetic.main.item_column_question_view.view.*
import kotlinx.android.synthetic.main.item_column_question_view_of_inner_item_view.view.*

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class ItemColumnQuestionView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var adapter: Adapter? = null

    init {
        inflate(getContext(), R.layout.item_column_question_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        adapter = Adapter(getContext())
        recyclerview.adapter = adapter
        // Dividers are 1dp thick, use the xgb_item_divider_line color and are inset by the large
        // margin at both ends.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(getContext()).apply {
            this.margin(getContext().dimen(R.dimen.xgb_margin_large),getContext().dimen(R.dimen.xgb_margin_large))
            this.colorResId(R.color.xgb_item_divider_line)
            this.size(getContext().dip(1))
        }.build())
    }

    /**
     * A failing cast or adapter update is printed and swallowed rather than propagated to the
     * caller.
     */
    fun setData(data: SubjectColumnIntroItem) {
        try {
            var value = data.value as List<SubjectColumnIntroItem.FAQ>
            adapter?.setData(value, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
        override fun onBindHolder(compat: CleverHolderCompat<*>, i: Int) {
            bindItemHolder(compat as ItemHolder, i)
        }

        override fun onCreateHolder(group: ViewGroup, i: Int): CleverHolderCompat<*> {
            return createItemHolder(group, i)
        }

        fun createItemHolder(parent: ViewGroup, i: Int): ItemHolder {
            // Inflated without a parent, and no layout params are assigned here.
            var view = View.inflate(context, R.layout.item_column_question_view_of_inner_item_view, null)
            return ItemHolder(view)
        }

        fun bindItemHolder(holder: ItemHolder, i: Int) {
            // Null entries are skipped, so the holder keeps its previous text.
            var item = getItem(i) as SubjectColumnIntroItem.FAQ?

            item?.apply {
                holder.bindFaq(item)
            }
        }
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        /**
         * Casts and forwards to bindFaq, the same binding the adapter reaches through
         * bindItemHolder.
         */
        override fun setData(o: Any) {
            bindFaq(o as SubjectColumnIntroItem.FAQ)
        }

        /**
         * Each line gets a fixed prefix before the question or answer text. A failure is printed,
         * and any line not yet set keeps its earlier text.
         */
        fun bindFaq(data: SubjectColumnIntroItem.FAQ) {
            try {
                itemView.tv_question.text = "问：" + data.q
                itemView.tv_answer.text = "答：" + data.a
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
