/*
 * Wraps one inflated list item layout. The constructor inflates the subclass's layout into
 * contentView, resolves the theme's selectable background, hooks attach and detach callbacks, then
 * hands the view to initView. Subclasses supply getLayoutRes, initView and bindData, and callers
 * bind items and may apply the stored background.
 */
package com.qualeno.framework.widget.recycler.clever

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.qualeno.framework.widget.recycler.R

abstract class BaseItemView<T> @JvmOverloads constructor(context: Context, root: ViewGroup? = null): ItemViews {

    companion object {
        private var tag = "BaseItemView"
        private var defaultPadding = 8
        private val defaultOffset = 0
        private var defaultMargin = 4

        fun getDefaultPadding(): Int {
            return defaultPadding
        }

        fun getDefaultOffset(): Int {
            return defaultOffset
        }

        fun getDefaultMargin(): Int {
            return defaultMargin
        }
    }

    private val typedValue = TypedValue()
    private val backgroundResId: Int
    /**
     * This listener is registered once in init, so assigning a new one later does not replace the
     * one already on contentView.
     */
    var attachStateListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            onAttachToWindow()
        }

        override fun onViewDetachedFromWindow(v: View) {
            onDetachFromWindow()
        }
    }
    var context: Context = context
        protected set

    val resources: Resources
        get() {
            return context.resources
        }
    val contentView: View

    /**
     * getLayoutRes and initView are called from this base constructor, so they run before the
     * subclass's own property initializers.
     */
    init {
        contentView = LayoutInflater.from(this.context).inflate(getLayoutRes(), root, false)
        context.theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true)
        // The resource id is resolved once here, so applyBackground does not need to query the
        // theme again.
        backgroundResId = typedValue.resourceId
        Log.d(tag, "创建view")
        contentView.addOnAttachStateChangeListener(attachStateListener)
        initView(contentView)
    }

    abstract fun getLayoutRes(): Int

    abstract fun initView(view: View)

    abstract fun bindData(item: T)

    fun applyBackground(@DrawableRes defaultResId:Int) {
        // On API 21 and above, the theme background captured at construction is used and
        // defaultResId is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //使用主题的可点击背景
            contentView.setBackgroundResource(backgroundResId)
        } else {
            contentView.setBackgroundResource(defaultResId)
        }
    }

    fun setBackgroundRes(@DrawableRes resId: Int) {
        contentView.setBackgroundResource(resId)
    }

    override fun findView(@IdRes viewId: Int): View {
        // findViewById returns null when no view has that id, and the !! turns that into a
        // NullPointerException.
        return contentView.findViewById(viewId)!!
    }

    override fun onAttachToWindow() {
        Log.d(tag, "onAttachToWindow")
    }

    override fun onDetachFromWindow() {
        Log.d(tag, "onDetachFromWindow")
    }
}
