/*
 * Generic RecyclerView adapter over a mutable list of DataType, with an optional trailing end row.
 * Subclasses create and bind normal rows through onCreateHolder and onBindHolder. When
 * supportEndView returns true, one extra row follows the data; endHolder supplies its holder and
 * onBindEndHolder binds it. The data mutators change mData and then send a RecyclerView
 * notification, and every bind of a normal row hands the adapter's ItemClickListener and override
 * flag to the holder.
 */
package com.qualeno.library.recyclerhelper.clever

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.clever.BaseItemView
import com.qualeno.framework.widget.recycler.clever.ICleverAdapter
import com.qualeno.framework.widget.recycler.clever.ItemClickListener

abstract class CleverV2Adapter<VH : CleverHolderCompat<*>, DataType>(protected var context: Context?) :
    RecyclerView.Adapter<VH>(), ICleverAdapter<DataType> {

    var mData = mutableListOf<DataType>()
    /**
     * View type reserved for the end row. Normal rows get super.getItemViewType, which returns 0,
     * so a subclass that overrides getItemViewType must avoid this value.
     */
    private val ITEM_VIEW_TYPE_END = Int.MAX_VALUE - 51

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    private var isOverrideOriginalListener: Boolean = false

    /**
     * 点击事件的监听
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * Exposes the live mData list, not a copy, so writing through mData skips the notifications
     * that the mutators send.
     */
    val data: List<DataType>?
        get() = mData

    /**
     * Returns null for an empty list and for any index outside 0..size-1, which includes the end
     * row's position.
     */
    override fun getItem(position: Int): DataType? {
        if (mData.isEmpty()) return null
        return if (position < mData.size && position >= 0) {
            mData[position]
        } else null
    }

    open fun addData(data: DataType?) {
        if (data == null) return
        mData.add(data)
        notifyDataSetChanged()
    }

    open fun addData(data: List<DataType>?) {
        if (data == null) return
        mData.addAll(data)
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    fun setData(data: List<DataType>?) {
        setData(data, true)
    }

    /**
     * With needClear false this appends like addData. A null list leaves the data untouched and
     * sends no notification.
     */
    open fun setData(data: List<DataType>?, needClear: Boolean) {
        if (data == null) return
        if (needClear) mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * pos must be in 0..size; outside that range add throws IndexOutOfBoundsException before any
     * notification is sent.
     */
    open fun addData(pos: Int, data: DataType?) {
        if (data == null) return
        mData.add(pos, data)
        notifyItemInserted(pos)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // A subclass that turns on supportEndView must override endHolder to return a holder of
        // this type, because the cast is unchecked.
        return if (viewType == ITEM_VIEW_TYPE_END) {
            endHolder() as VH
        } else {
            onCreateHolder(parent, viewType)
        }
    }

    abstract fun onBindHolder(holder: VH, position: Int)

    open fun onBindEndHolder(holder: VH, position: Int) {

    }


    /**
     * A bad index makes removeAt throw, and the catch then falls back to a full refresh with the
     * list unchanged.
     */
    fun remove(pos: Int) {
        try {
            mData.removeAt(pos)
            notifyItemRemoved(pos)
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    /**
     * For example, with supportEndView on and 3 items the count is 4 and position 3 is the end
     * row. An empty list shows no end row at all.
     */
    override fun getItemCount(): Int {
        return if (supportEndView() && mData.size > 0) {
            mData.size + 1
        } else {
            mData.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (supportEndView() && mData.size > 0 && position == mData.size) {
            ITEM_VIEW_TYPE_END
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Removes only the first element equal to data, and refreshes everything even if nothing
     * matched.
     */
    fun remove(data: DataType) {
        mData.remove(data)
        notifyDataSetChanged()
    }

    /**
     * If data is not in the list, it is still inserted at position 0.
     */
    fun stickyTop(data: DataType) {
        remove(data)
        addData(0, data)
    }

    /**
     * Finds the first element equal to data, puts the passed instance at that index and redraws
     * only that row. Nothing happens when no element is equal.
     */
    fun update(data: DataType) {
        val i = mData.indexOf(data)
        if (i < 0) return
        if (data !== mData) {
            mData.removeAt(i)
            mData.add(i, data)
        }
        notifyItemChanged(i)
    }

    /**
     * The listener is pushed again on every bind, so a listener set later reaches each visible row
     * only at that row's next bind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) != ITEM_VIEW_TYPE_END) {
            holder.setItemClickListener(itemClickListener, isOverrideOriginalListener)
            onBindHolder(holder, position)
        } else {
            onBindEndHolder(holder, position)
        }
    }

    open fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * 添加点击事件的处理
     *
     * @param itemClickListener 自定义的监听事件
     */
    fun setItemClickListener(itemClickListener: ItemClickListener) {
        // Leaves the override flag as it was.
        this.itemClickListener = itemClickListener
    }

    /**
     * 添加点击事件的处理
     *
     * @param itemClickListener  自定义的监听事件
     * @param override 是否覆盖原有的OnClickListener
     */
    fun setItemClickListener(itemClickListener: ItemClickListener, override: Boolean) {
        this.itemClickListener = itemClickListener
        this.isOverrideOriginalListener = override
    }

    open fun supportEndView(): Boolean {
        return false
    }

    open fun endHolder(): RecyclerView.ViewHolder? {
        return null
    }


    val inflate = LayoutInflater.from(context)

    /**
     * 专门针对rv的holder
     */
    abstract class CleverHolder<DataType> : CleverHolderCompat<DataType> {
        // Set only by the BaseItemView constructor; it stays null for holders built from a plain
        // View.
        protected var baseItemView: BaseItemView<DataType>? = null

        //这里是主要使用的ItemView
        constructor(baseItemView: BaseItemView<DataType>) : super(baseItemView.contentView) {
            this.baseItemView = baseItemView
        }

        /**
         * 兼容itemView本身就是一个ItemView的情况。
         * [.setData]方法是必须要重写的 ，
         * 因为itemView可能不会使用BaseItemView类
         */
        constructor(itemView: View) : super(itemView)

        fun findViewById(@IdRes viewId: Int): View {
            // Throws NullPointerException when no view with viewId exists under itemView.
            return itemView.findViewById(viewId)!!
        }

        @Throws(NoSuchFieldException::class, IllegalAccessException::class)
        private fun getViewOnClickListener(view: View): View.OnClickListener {
            var viewClass: Class<*>? = view.javaClass
            while (viewClass !== View::class.java) viewClass = viewClass!!.superclass

            val mListenerInfo = viewClass!!.getDeclaredField("mListenerInfo")
            mListenerInfo.isAccessible = true
            val obJ = mListenerInfo.get(view)
            val field = mListenerInfo.type.getDeclaredField("mOnClickListener")
            field.isAccessible = true
            return field.get(obJ) as View.OnClickListener
        }

        // Turns off child-click registration for CleverHolder subclasses unless they override this
        // again.
        override fun bindItemChildClick(): IntArray? {
            return null
        }

        abstract override fun setData(data: DataType)
    }

    open class BaseCleverHolder<DataType> : CleverHolder<DataType> {

        constructor(itemView: View) : super(itemView)
        /**
         * Both constructors go through CleverHolder's View constructor, so baseItemView stays null
         * unless a subclass assigns it, and getRootView then returns itemView.
         */
        constructor(baseItemView: BaseItemView<*>) : super(baseItemView.contentView)

        fun getRootView(): View {
            return baseItemView?.contentView ?: itemView
        }

        /**
         * No-op default, so this class can be used directly for rows that bind nothing.
         */
        override fun setData(data: DataType) {}
    }
}
