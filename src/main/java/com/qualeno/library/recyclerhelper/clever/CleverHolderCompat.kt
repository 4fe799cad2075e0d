/*
 * Base RecyclerView holder that takes over click handling on its itemView and on the child views
 * whose ids bindItemChildClick returns. During construction it reads any OnClickListener already
 * set on those views by reflection and keeps it, then installs its own wrapper in its place. On a
 * click the wrapper first reports to the ItemClickListener given by setItemClickListener and then
 * runs the kept listener. Item clicks go to onItemClick and child clicks go to onItemLongClick.
 */
package com.qualeno.library.recyclerhelper.clever

import android.util.SparseArray
import android.view.View
import android.view.View.OnClickListener
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.clever.ItemClickListener

/**
 * ViewHolder的封装类(用来兼容不使用ItemView，而是直接使用itemView的情况)
 */
abstract class CleverHolderCompat<V>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 点击事件的监听
     */
    private var listener: ItemClickListener? = null
    /**
     * 是否覆盖原生的点击事件
     */
    private var isOverride = false
    /**
     * 缓存itemView原有的点击Listener
     */
    private var originalItemCLickListener: OnClickListener? = null
    /**
     * 因为解决一个item有多个点击事件的情况，所以需要列表来缓存每个item中的click事件
     */
    private var originalChildCLickListener = SparseArray<OnClickListener?>()

    /**
     * Kept listeners are looked up by the clicked view's id, so two child views that share an id
     * share one slot. An adapterPosition of -1 means the holder has no adapter position, so the
     * listener is skipped but the kept listener still runs.
     */
    private val childClick = OnClickListener {
        //保证了点击事件的一致性以及统计的方便。
        if (adapterPosition != -1) listener?.onItemLongClick(it, adapterPosition)
        // 全局的子部分的点击事件的处理
        // 如果找到了对应的原有Listener，继续执行它
        val onClickListener = originalChildCLickListener[it.id]
        onClickListener?.onClick(it)
    }

    private val itemViewClick = OnClickListener {
        //保证了点击事件的一致性以及统计的方便。
        if (adapterPosition != -1) listener?.onItemClick(it, adapterPosition)
        originalItemCLickListener?.onClick(it)
    }

    /**
     * 数据写入holder中的方法……
     *
     * @param data 对应的是java文件中泛型的类型
     */

    abstract fun setData(data: V)

    /**
     * 子类需要注册多个子View的点击事件时，可以重写此方法返回这些View的id
     */
    open fun bindItemChildClick(): IntArray? {
        return null
    }

    /**
     * This block must stay below childClick and itemViewClick, because Kotlin runs initializers in
     * declaration order and both wrappers must exist when they are installed. It runs before any
     * subclass constructor body, so an override of bindItemChildClick runs before the subclass's
     * own fields are initialized.
     */
    init {
        registerChildClick()
        registerItemClick()
    }

    /**
     * 设置ViewHolder的点击事件
     *
     * @param isOverride 是否覆盖原有的点击事件，默认为否
     */
    @JvmOverloads
    fun setItemClickListener(listener: ItemClickListener?, isOverride: Boolean = false) {
        this.listener = listener
        this.isOverride = isOverride
    }

    /**
     * 为bindItemChildClick返回的子View注册点击事件
     */
    private fun registerChildClick() {
        val itemChild = bindItemChildClick()
        if (itemChild != null) for (id in itemChild) {
            val findViewById = itemView.findViewById<View>(id)
            if (findViewById != null) {
                try {
                    //如果已经有点击事件了，需要缓存原有的点击事件
                    if (!isOverride && itemView.hasOnClickListeners()) {
                        originalChildCLickListener.put(id, getViewOnClickListener(findViewById))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The finally installs childClick even when reading the old listener threw, so
                    // only the kept listener is lost.
                    findViewById.setOnClickListener(childClick)
                }
            }
        }
    }

    /**
     * 将ViewHolder的ItemViewClick添加
     */
    private fun registerItemClick() {
        //需要设置点击，点击事件生效
        itemView.isClickable = true
        // A reflection failure is printed and swallowed, and the finally still installs
        // itemViewClick.
        try {
            if (!isOverride && itemView.hasOnClickListeners()) {
                //需要缓存一下原有的OnClickListener
                originalItemCLickListener = getViewOnClickListener(itemView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            itemView.setOnClickListener(itemViewClick)
        }
    }

    /**
     * 通过反射获取View当前设置的OnClickListener
     */
    @Throws(NoSuchFieldException::class, IllegalAccessException::class, NullPointerException::class)
    private fun getViewOnClickListener(view: View): OnClickListener {
        // Walks up the superclass chain to android.view.View, where the private mListenerInfo
        // field is declared, because getDeclaredField does not search superclasses.
        var viewClass: Class<*>? = view.javaClass
        while (viewClass !== View::class.java) viewClass = viewClass!!.superclass

        val mListenerInfo = viewClass!!.getDeclaredField("mListenerInfo")
        mListenerInfo.isAccessible = true
        val obJ = mListenerInfo.get(view)
        val member = mListenerInfo.type
        val field = member.getDeclaredField("mOnClickListener")
        field.isAccessible = true
        // If mListenerInfo or its mOnClickListener is null, the get or the cast throws
        // NullPointerException, and the callers catch it.
        return field.get(obJ) as OnClickListener
    }
}
