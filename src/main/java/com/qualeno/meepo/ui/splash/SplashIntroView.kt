/*
 * Shows a swipeable splash introduction inside a FrameLayout and reports through
 * PagerFinishCallBack when the user finishes it. setupPager must run after construction and before
 * any paging: it stores the default page list under key 121, builds a SplashAdapter from it and
 * binds the pager and tab. The adapter builds one page per resource entry, and the last page's tap
 * ends the intro. The page-change listener tracks the highest scroll state of each gesture, so a
 * drag on the last page that never settles also ends the intro. The host supplies the callback
 * through setCallBack.
 */
package com.qualeno.meepo.ui.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.splash_intro_view.view.*

class SplashIntroView @JvmOverloads constructor(context: Context?,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Highest scroll state seen in the current gesture, reset to idle once the gesture ends.
    private var scrollState: Int = ViewPager.SCROLL_STATE_IDLE
    private var currentPosition: Int = 0

    // Marker value: a page entry equal to this gets an animated page instead of an image page.
    private val lottieSplashRes = -1
    private val defaultPagers = intArrayOf(R.mipmap.ic_splash_01)
    // Maps a group key to its page resources; only key 121 is filled, by setupPager.
    private val pagerGroups = HashMap<Int, IntArray>()
    private var finishCallBack: PagerFinishCallBack? = null

    private var adapter: SplashAdapter? = null

    init {
        View.inflate(context, R.layout.splash_intro_view, this)
    }

    fun setupPager() {
        pagerGroups[121] = defaultPagers
        // The group was stored on the previous line, so getPagers returns the default array here.
        adapter = getPagers(121)?.let { SplashAdapter(pagers = it) }
        // Keeps up to three pages on each side of the current one alive.
        viewpager.offscreenPageLimit = 3
        viewpager.adapter = adapter
        tab.setViewPager(viewpager)
        tab.setOnPageChangeListener(pageChangeListener)
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Besides recording the position, this plays the animation when the primary page is the
        // animated one.
        override fun onPageSelected(position: Int) {
            currentPosition = position
            val view = adapter?.primaryView
            if (view is SplashLottieAnimationView) {
                view.playAnimation()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // remember the highest state reached during this gesture
            if (state >= scrollState) {
                scrollState = state
            }

            // Example with IDLE 0, DRAGGING 1 and SETTLING 2: a swipe to another page goes 1, 2, 0
            // and ends with scrollState 2, so nothing fires; a drag on the last page that can't
            // move goes 1, 0 and ends with 1.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // dragged on the last page without settling elsewhere: the intro is done
                if (currentPosition == adapter!!.count - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // adapter is only non-null after setupPager, so that call must come first.
                    finishCallBack?.onFinish()
                }

                // The same edge drag on the first page sets the pager back to item 0.
                if (currentPosition == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    viewpager.currentItem = 0
                }
                // Clears the gesture so the next one starts from idle.
                scrollState = ViewPager.SCROLL_STATE_IDLE
            }
        }
    }

    fun getPagers(type: Int): IntArray? {
        return pagerGroups[type]
    }

    fun setCallBack(callBack: PagerFinishCallBack) {
        this.finishCallBack = callBack
    }

    inner class SplashAdapter(private val pagers: IntArray) : PagerAdapter() {

        /**
         * Updated on each setPrimaryItem call, so it holds the view of the page the pager treats
         * as current.
         */
        var primaryView: View? = null
            private set

        /**
         * instantiateItem returns the page view itself, so the key object and the view are the
         * same.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun getCount() = pagers.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPage(container, position)
        }

        fun createPage(container: ViewGroup, position: Int): View {
            val view = if (pagers[position] == lottieSplashRes) {
                SplashLottieAnimationView(context).apply { setOnClickListener {  finishCallBack?.onFinish() } }
            } else {
                SplashIntroItemView(context).apply {
                    setLargeSplash(pagers[position])
                    // Only the last page shows the go button and finishes on tap; with the single
                    // default page, position 0 is the last one.
                    if (position == pagers.size - 1) {
                        showGoButton(showGo = true)
                        setOnClickListener { finishCallBack?.onFinish() }
                    } else {
                        showGoButton(showGo = false)
                    }
                }
            }
            container.addView(view)
            return view
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            primaryView = obj as? View
        }

        /**
         * Pages are not cached; a page destroyed here is built again by createPage when needed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            val view: View = any as View
            container.removeView(view)
        }
    }

    // Implemented by the host to learn that the intro is over.
    interface PagerFinishCallBack {
        fun onFinish()
    }
}
