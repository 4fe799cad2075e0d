/*
 * A collapsible header that shows a collection's name, a one-line description and a list of
 * subject items, and that sits directly inside a hosting RecyclerView. bind fills the views and
 * the adapter. The first onSizeChanged records the collapsed height and uses the screen height as
 * the expanded height. Tapping the description calls expand and the collapse icon calls collapse;
 * each flips expanded and then animates between those two heights. When the animation ends, views
 * are shown or hidden and the hosting list's scrolling is switched on or off.
 */
package com.qualeno.meepo.ui.subject.collections

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewHelper

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.VerticalLayoutManager
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubCollectionInfo
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class SubCollectHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily and left null when context is null, in which case bind sets no list data.
     */
    private val adapter: SubCollectItemAdapter? by lazy {
        context?.let {
            SubCollectItemAdapter(it)
        }
    }

    /**
     * Flipped before refreshLayout runs, so every animation listener reads the target state, not
     * the previous one.
     */
    private var expanded = false

    /**
     * The collapsed height, taken from the first measured size and then never overwritten.
     */
    private var originalHeight = 0
    /**
     * The expanded height, which is the display height in pixels.
     */
    private var scrollMax = 0
    private var headerHeight = 0
    /**
     * Cover height per pixel of header height while collapsing, e.g. headerHeight 300 and
     * originalHeight 600 give 0.5.
     */
    private var scaleRatio = 0f

    init {
        View.inflate(context, R.layout.view_subject_collects_intro, this)
        findViewById<ObservableRecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<ObservableRecyclerView>(R.id.recyclerview).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first item gets a leading margin; every item gets 12dp of trailing
                // space.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = this@SubCollectHeader.context.dimen(R.dimen.xgb_margin_large)
                }
                outRect.right = this@SubCollectHeader.context.dip(12)
            }
        })

        findViewById<TextView>(R.id.tv_subject_summary_desc).setOnClickListener {
            TrackMultiple.trackEvent("Collections_Summary_Click")
            expand()
        }

        findViewById<IconFontTextView>(R.id.iv_collapse).setOnClickListener { collapse() }
        val maskView = findViewById<View>(R.id.view_overlay)
        maskView.background = ScrimHelper.getScrimDrawable(0xFF3B394D.toInt(), 8, Gravity.BOTTOM)

        headerHeight = this.context.dimen(R.dimen.subject_collection_header)

    }

    fun bind(info: SubCollectionInfo?, list: List<SubjectV2>?) {
        info?.let {
            findViewById<TextView>(R.id.tv_sub_collect_name).text = it.name
            // The description starts with a drawable span and a tab before the text.
            findViewById<TextView>(R.id.tv_subject_summary_desc).text = Spanny().append("", CenteredImageSpan(context, R.drawable.draw_line_red))
                    .append("\t")
                    .append(it.desc)
        }
        // The list is set even when info is null; adapter-null only skips this.
        adapter?.setData(list, true)
    }

    private fun expand() {
        // Ignores repeated taps so a running animation is not restarted from the same state.
        if (expanded) {
            return
        }
        expanded = true
        refreshLayout()
    }

    private fun collapse() {
        if (!expanded) {
            return
        }
        expanded = false
        refreshLayout()
    }

    private fun refreshLayout() {
        if (expanded) {
            // The list is made INVISIBLE rather than GONE, so it keeps its space; bottom_container
            // only appears once the animation ends.
            findViewById<View>(R.id.placeholder).visibility = View.GONE
            findViewById<ObservableRecyclerView>(R.id.recyclerview).visibility = View.INVISIBLE
            animateHeight(originalHeight, scrollMax)
        } else {
            // bottom_container hides at once when collapsing, while the list only returns in
            // doOnEnd.
            findViewById<View>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.bottom_container).visibility = View.GONE
            animateHeight(scrollMax, originalHeight)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Later size changes, including those the height animation causes, must not replace the
        // collapsed height.
        if (originalHeight == 0) {
            originalHeight = h
            val metrics = context.resources.displayMetrics
            scrollMax = metrics.heightPixels
            scaleRatio = headerHeight * 1.0f / originalHeight

            Log.d("SubCollectHeader", "originH: $originalHeight , scrollMax: $scrollMax")
        }
    }

    private fun animateHeight(startH: Int, endH: Int) {

        val animator = ValueAnimator.ofInt(startH, endH).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener {
                val h = it.animatedValue as Int
                // Each frame sets this view's height; the cover matches it when expanding and is
                // scaled when collapsing, e.g. h 900 with ratio 0.5 gives 450.
                layoutParams.height = h
                findViewById<ImageView>(R.id.iv_subject_cover).layoutParams.height = if (expanded) {
                    h
                } else {
                    (h * scaleRatio).toInt()
                }
                // The cast requires the parent to be a RecyclerView; each frame the list is moved
                // to position 0 before relayout.
                val rv = parent as RecyclerView
                RecyclerViewHelper.moveToPosition(0, rv)
                requestLayout()
            }
        }
        animator.doOnStart {
            if (expanded) {
                // The one-line limit is lifted before growing so the text can wrap; it is put back
                // to 1 only after a collapse finishes.
                findViewById<TextView>(R.id.tv_subject_summary_desc).maxLines = 500
            }
        }
        animator.doOnEnd {
            Log.d("@@@", "isExpanded: $expanded")
            if (expanded) {
                findViewById<RelativeLayout>(R.id.bottom_container).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_subject_summary_desc).maxLines = 1
                findViewById<ObservableRecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            }
            // Scrolling of the hosting list is enabled when collapsed and disabled while expanded.
            applyExpandedToList(!expanded)
        }
        animator.start()
    }

    // Toggles scrolling of the hosting list and refreshes it.
    private fun applyExpandedToList(v: Boolean) {
        val p = parent
        if (p is RecyclerView) {
            val lm: RecyclerView.LayoutManager? = p.layoutManager
            if (lm is VerticalLayoutManager) {
                lm.setScrollEnabled(v)
            }
            p.adapter!!.notifyDataSetChanged()
        }
    }
}
