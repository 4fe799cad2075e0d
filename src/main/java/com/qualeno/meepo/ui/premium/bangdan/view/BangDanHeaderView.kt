/*
 * A collapsing header for the hot-sell ranking that fades out a large title and fades in a tinted
 * toolbar as the list is scrolled. The header inflates its layout and sets the inner toolbar as
 * the activity's action bar. It then works out collapseDistance, which is how far the title can
 * move up. CoordinatorLayout gets the inner Behavior through getBehavior and sends it the nested
 * scroll events. The behavior moves tv_title between 0 and -collapseDistance, and that offset sets
 * the alpha of the title, the header background and the toolbar colours.
 */
package com.qualeno.meepo.ui.premium.bangdan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout.AttachedBehavior
import androidx.core.view.ViewCompat
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.framework.widget.R as WidgetR
import kotlinx.android.synthetic.main.view_bangdan_header.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat
import unnamed.getStatusBarHeight

class BangDanHeaderView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attr, defStyle), AttachedBehavior {
    // how far the title moves up before it is fully collapsed
    private var collapseDistance = 0f

    init {
        inflate(context, R.layout.view_bangdan_header, this)
        toolbar.apply {
            // The cast requires this view to be built with an AppCompatActivity context, or it
            // throws ClassCastException.
            val activity = context as AppCompatActivity
            val internalToolbar = findViewById<Toolbar>(WidgetR.id.internel_toolbar)
            internalToolbar.title = ""
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            internalToolbar.setNavigationIcon(if (darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
            activity.setSupportActionBar(internalToolbar)
            val actionBar = activity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            setTitle("热销榜")
            // The toolbar title starts transparent and only appears once the header is mostly
            // collapsed.
            findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setTitleTextColor(context.getColorCompat(R.color.transparent))
            findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setNavigationIcon(R.mipmap.ic_back_theme_dark)
            // Example: a 200dp header with a 24dp status bar gives 200 - 48 - 56 - 24 = 72dp of
            // title travel.
            collapseDistance = context.resources.getDimension(R.dimen.bangdan_header_height) - context.dip(48) - context.dip(56) - context.getStatusBarHeight()

        }
    }

    /**
     * A new Behavior is made on each call, and as an inner class it reads this view's tv_title,
     * bg_header and toolbar.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return Behavior()
    }

    inner class Behavior : CoordinatorLayout.Behavior<View> {

        constructor() : super()

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

        override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
            // The header only reacts while the scrolling target is at its top, meaning it cannot
            // scroll further up. It never writes to consumed, so the scroll distance still goes on
            // to the target.
            if (dy != 0 && !target.canScrollVertically(-1)) {
                when {
                    // An upward scroll (dy > 0) moves the title up by dy until it reaches
                    // -collapseDistance.
                    dy > 0 && tv_title.translationY > -collapseDistance -> {
                        if (tv_title.translationY - dy > -collapseDistance) {
                            tv_title.translationY -= dy

                        } else {
                            tv_title.translationY = -collapseDistance
                        }
                    }
                    // A downward scroll (dy < 0) moves the title back toward 0 and stops there.
                    dy < 0 && tv_title.translationY < 0 -> {
                        if (tv_title.translationY - dy < 0) {
                            tv_title.translationY -= dy

                        } else {
                            tv_title.translationY = 0f
                        }
                    }
                }
                // abs is the collapsed fraction: 0 when fully open and 1 when fully collapsed.
                val abs = Math.abs(tv_title.translationY / collapseDistance)
                tv_title.alpha = 1 - abs
                // The header background is hidden completely once the header is more than 90%
                // collapsed.
                bg_header.alpha = if (abs > 0.9) 0f else 1 - abs
                // At abs 0.5 the toolbar fill alpha is (0.5 * 255 + 0.5).toInt() = 128.
                toolbar.setBackgroundColor(Color.argb((abs * 255f + 0.5f).toInt(), 228, 86, 78))
                if (abs > 0.6) {
                    // The title alpha rises from 0 at abs 0.6 to 255 at abs 1.0. For example, abs
                    // 0.8 gives (0.2 * 2.5 * 255 + 0.5).toInt() = 128.
                    findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setTitleTextColor(Color.argb(((abs - 0.6) * 2.5 * 255f + 0.5f).toInt(), 255, 255, 255))
                } else {
                    findViewById<WSCNToolbar>(R.id.toolbar).toolbar.setTitleTextColor(context.getColorCompat(R.color.transparent))

                }
            }
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }

        override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        }

        override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
            return axes and ViewCompat.SCROLL_AXIS_VERTICAL != -1
        }
    }
}
