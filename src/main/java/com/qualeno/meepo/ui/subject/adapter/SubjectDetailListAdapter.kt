/*
 * Builds the rows of a subject detail page: a header, message rows, a row of related subjects and
 * an empty-state placeholder. getItemViewType maps each element's runtime class to one of five
 * codes, and a SubjectV2 element is further split by its type field. createItemHolder builds the
 * view for that code, and bindItem casts the element to whatever the resulting holder expects. On
 * refresh, clearData keeps the first element while clearAllData empties the whole list.
 */
package com.qualeno.meepo.ui.subject.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.qualeno.business.page.FastCustomEmpty
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.subject.view.SubjectColumnHeaderViewV2
import com.qualeno.meepo.ui.subject.view.SubjectDetailHeaderView
import com.qualeno.meepo.ui.subject.view.SubjectRelationView

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColor

class SubjectDetailListAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * These codes link getItemViewType to createItemHolder, so both must change together; 0 and 1
     * are both produced only from SubjectV2 elements.
     */
    companion object {
        private const val TYPE_HEADER = 0 //头部专栏信息

        private const val TYPE_COLUMN_HEADER = 1 //头部专栏信息以及试看内容

        private const val TYPE_MESSAGE_RELATED = 2  //资讯

        private const val TYPE_RELATION = 3  //相关话题

        private const val TYPE_EMPTY = 4  //空页面
    }

    /**
     * The cast holds because createItemHolder only returns CleverHolder subclasses.
     */
    override fun onBindHolder(cleverHolder: CleverHolderCompat<*>, position: Int) {
        bindItem(cleverHolder as CleverHolder<*>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    /**
     * An unknown view type falls back to a message view whose header stays visible.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when (viewType) {
            TYPE_HEADER -> {
                //专栏信息
                val itemView = SubjectDetailHeaderView(context!!)
                SubjectHeadHolder(itemView)
            }
            TYPE_COLUMN_HEADER -> {
                //专栏头部信息以及试看内容
                val itemView = SubjectColumnHeaderViewV2(context!!)
                ColumnHeadHolder(itemView)
            }
            TYPE_MESSAGE_RELATED -> {
                //专栏下 资讯
                val itemView = BaseMessageItemView(context).apply {
                    hideHeader()
                }
                ItemHolder(itemView)
            }
            TYPE_RELATION -> {
                //专栏下 相关话题
                val itemView = SubjectRelationView(context!!)
                SubjectRelationHolder(itemView)
            }
            TYPE_EMPTY -> {
                //空页面
                val itemView = FrameLayout(context)
                EmptyHolder(itemView)
            }
            else -> {
                val itemView = BaseMessageItemView(context!!)
                ItemHolder(itemView)
            }
        }
    }

    /**
     * Null elements and EmptyHolder rows bind nothing, because EmptyHolder has no branch below.
     */
    fun bindItem(holder: CleverHolder<*>, position: Int) {
        val data = getItem(position)
        if (data != null) {
            when (holder) {
                is SubjectHeadHolder -> {
                    holder.bindHeader(data as SubjectV2)
                }
                is ColumnHeadHolder -> {
                    holder.bindColumnHeader(data as SubjectV2)
                }
                is ItemHolder -> {
                    holder.bindMessage(data as Message)
                }
                is SubjectRelationHolder -> {
                    holder.bindSubjects(data as List<Subject>)
                }
            }
        }
    }

    class SubjectHeadHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindHeader(data as SubjectV2)
        }

        fun bindHeader(item: SubjectV2) {
            (itemView as? SubjectDetailHeaderView)?.setData(item)

        }
    }

    class ColumnHeadHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindColumnHeader(data as SubjectV2)
        }

        /**
         * Trial messages are added only when the list is non-null and non-empty. A null or empty
         * list leaves just the setData content.
         */
        fun bindColumnHeader(item: SubjectV2) {
            (itemView as? SubjectColumnHeaderViewV2)?.let {
                it.setData(item)
                val trialMessages = item.trialMessages
                if (!trialMessages.isNullOrEmpty()) { //试看
                    it.showTrialMessages(item)
                }
            }
        }
    }

    inner class SubjectRelationHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindSubjects(data as List<Subject>)
        }

        /**
         * The VIP check reads the adapter's first element, not this row's list, so the styling
         * follows whatever sits at position 0.
         */
        fun bindSubjects(data: List<Subject>) {
            val subject = getItem(0)

            //VIP专栏
            if ((subject is Subject) && subject.isVipTypeSubject()) {
                itemView.backgroundColorResource = R.color.xgb_vip_item_bg
                itemView.findViewById<TextView>(R.id.tv_title).textColor = Color.WHITE
            }

            (itemView as? SubjectRelationView)?.setData(data)
        }
    }

    class ItemHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(item: Message) {
            (itemView as? BaseMessageItemView)?.setData(item)
        }
    }

    /**
     * The empty page is built once, when the holder is constructed. Because setData is empty,
     * every empty row shows the same fixed text and image.
     */
    class EmptyHolder(itemView: View) : CleverHolder<Any>(itemView) {
        init {
            // The view fills the list's width and wraps its content's height.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The page is built on a fresh child frame that is added inside the holder's view,
            // rather than on that view itself.
            val inflate: View = FrameLayout(itemView.context)
            (itemView as ViewGroup).addView(inflate)
            val emptyPage = FastCustomEmpty(inflate)
            emptyPage.emptyActionText = "暂无数据"
            // The empty action is a lambda that does nothing, so tapping it has no effect.
            emptyPage.setEmptyAction { }
            emptyPage.emptyImage = R.mipmap.ic_search_empty
            // showEmpty runs right away, so the page is visible as soon as the holder exists.
            emptyPage.showEmpty()
        }

        override fun setData(data: Any) {
        }
    }

    /**
     * For example, a SubjectV2 whose type is 1 gives 0, and one whose type is 2 gives 1. A List
     * gives 3, EmptyPlace gives 4, and a Message or any unknown element gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val data = getItem(position)) {
            is SubjectV2 -> {
                //type为1时使用头部信息，其余使用专栏头部
                if (data.type == 1) {
                    TYPE_HEADER
                } else {
                    TYPE_COLUMN_HEADER
                }
            }
            is List<*> -> TYPE_RELATION
            is Message -> TYPE_MESSAGE_RELATED
            is SubjectMessages.EmptyPlace -> TYPE_EMPTY
            else -> TYPE_MESSAGE_RELATED
        }
    }

    /**
     * Example: [header, m1, m2] becomes [header] and triggers one full notifyDataSetChanged. An
     * already-empty list goes to the base clearData.
     */
    override fun clearData() {
        //刷新时，保留头部信息
        if (mData.size > 0) {
            val data = mData[0]
            mData.clear()
            mData.add(data)
            notifyDataSetChanged()
        } else {
            super.clearData()
        }
    }


    /**
     * Calls the base clearData directly, bypassing the override above, so the first element is
     * removed as well.
     */
    fun clearAllData() {
        super.clearData()
    }


}
