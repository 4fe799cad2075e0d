/*
 * Wraps a screen's content view in a LoadPageLayout, fills that layout's empty and error views
 * from providers, and wires their buttons to a listener. The constructor resolves a context and
 * parent ViewGroup from an Activity, either Fragment class or a View. wrapContentView then swaps
 * the content child for the new layout at the same index. The setters read pageLayout, so they do
 * nothing until wrapContentView has run with a non-null container.
 */
package com.qualeno.business.page

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.qualeno.framework.business.R
import android.content.Context

/**
 * Unsupported target types leave context and container null, so every later call does nothing.
 */
class LoadPageManager(private val target: Any?) {

    private var context: Context? = null
    private var container: ViewGroup? = null

    var pageLayout: LoadPageLayout? = null
        private set

    init {
        when (target) {
            is android.app.Activity -> {
                context = target
                // An Activity is wrapped inside its window's content frame, android.R.id.content.
                container = target.findViewById<ViewGroup>(android.R.id.content)
            }
            is android.app.Fragment -> {
                context = target.activity
                container = target.view.parent as ViewGroup
            }
            is Fragment -> {
                context = target.activity
                // Uses the parent of the fragment's root view; before that view exists the
                // container is null and wrapping is skipped.
                container = target.view?.parent as ViewGroup?
                Log.d("LoadPage", "getView Fragment")
            }
            is View -> {
                context = target.context
                // A View is wrapped where it sits in its parent; a detached View gives a null
                // container.
                container = target.parent as ViewGroup?
                Log.d("LoadPage", container.toString())
            }
            else -> {
                Log.e("LoadPage", "the argument's type must be Fragment or Activity: init(context)")
            }
        }
    }

    fun wrapContentView() {
        container?.let {
            // For Activity targets the first child of the container is taken as the content;
            // a View target, or a Fragment's own view, is used as its content.
            val childView: View = when (target) {
                is View -> target
                is Fragment -> target.view ?: return@let
                is android.app.Fragment -> target.view ?: return@let
                else -> it.getChildAt(0)
            }
            val index = it.indexOfChild(childView)//containerView在mContainer中的索引
            // A View can have only one parent, so the child is detached before being handed to the
            // new layout.
            it.removeView(childView)

            pageLayout = LoadPageLayout(it.context)

            // The params are read before the child is re-parented so the wrapper takes its size
            // and margins; the child then fills the wrapper.
            val lp = childView.layoutParams
            childView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            pageLayout?.setContentView(childView)
            // Reinserting at the saved index keeps sibling order, e.g. a child at index 1 of 3
            // returns to index 1.
            it.addView(pageLayout, index, lp)
        }
    }

    fun setEmptyProvider(provider: EmptyViewProvider?) {
        pageLayout?.getEmptyView()?.let {
            if (provider == null) return@let
            // The updates run later on the view's UI queue, not within this call.
            it.post {
                val s = provider?.emptyTip()
                if (s != null) {
                    val tvDesc = it.findViewById<TextView>(R.id.tv_load_empty)
                    tvDesc.text = s
                }
                val action = provider?.emptyActionText()
                if (action != null) {
                    val btnemptyAction = it.findViewById<Button>(R.id.btn_load_empty_action)
                    btnemptyAction.text = action
                }

                // An id of 0 skips the call and keeps the layout's image; the button style below
                // follows the same rule.
                if (provider?.emptyImage() != 0) {
                    val imgView = it.findViewById<ImageView>(R.id.iv_load_empty)
                    imgView.setImageResource(provider!!.emptyImage())
                }

                if (provider?.emptyActionStyle() != 0) {
                    val btnemptyAction = it.findViewById<Button>(R.id.btn_load_empty_action)
                    btnemptyAction.setBackgroundResource(provider!!.emptyActionStyle())
                }

                // The action button is shown whenever a provider is given, even without action
                // text.
                val btnemptyAction = it.findViewById<Button>(R.id.btn_load_empty_action)
                btnemptyAction.visibility = View.VISIBLE

                val tvDesc = it.findViewById<TextView>(R.id.tv_load_empty)
                val btnAction = it.findViewById<Button>(R.id.btn_load_empty_action)
                // The styling hook runs last, so what it sets on these two views overrides the
                // values above.
                provider?.emptyActionStyle(tvDesc, btnAction)
            }
        }
    }

    fun setErrorProvider(provider: ErrorViewProvider?) {
        pageLayout?.getErrorView()?.let {
            if (provider == null) return@let
            // Same steps as the empty view, but the retry button's visibility is left as the
            // layout has it.
            it.post {
                val s = provider?.errorTip()
                if (s != null) {
                    val tvDesc = it.findViewById<TextView>(R.id.tv_load_error)
                    tvDesc.text = s
                }

                if (provider?.errorImage() != 0) {
                    val imgView = it.findViewById<ImageView>(R.id.iv_load_error)
                    imgView.setImageResource(provider!!.errorImage())
                }

                val action = provider?.errorActionText()
                if (action != null) {
                    val tvDesc = it.findViewById<TextView>(R.id.btn_load_retry)
                    tvDesc.text = action
                }

                val tvDesc = it.findViewById<TextView>(R.id.tv_load_error)
                val btnAction = it.findViewById<TextView>(R.id.btn_load_retry)
                provider?.errorActionStyle(tvDesc, btnAction)
            }
        }
    }

    /**
     * Handlers are set at once, not posted; a null listener installs clicks that do nothing.
     */
    fun setOnLoadPageListener(listener: OnLoadPageListener?) {
        pageLayout?.getEmptyView()?.let {
            val btnemptyAction = it.findViewById<Button>(R.id.btn_load_empty_action)
            btnemptyAction.setOnClickListener { listener?.onEmptyAction() }
        }

        pageLayout?.getErrorView()?.let {
            val btnemptyAction = it.findViewById<TextView>(R.id.btn_load_retry)
            btnemptyAction.setOnClickListener { listener?.onErrorRetry() }
        }
    }
}
