/*
 * The last splash-guide page for one stock. newInstance packs the stock, a text position and a
 * start rectangle into string arguments, and lazy fields parse them back. onViewCreated binds the
 * data, fades in a dark backdrop and waits for the first pre-draw. It then moves a ghost copy of
 * the stock name from the given position while growing the card from the start rectangle to its
 * laid-out bounds. Three animations then run in a chain: expandContent, startDataAnimation
 * (fade-ins, counting percentages, k-line drawing) and playButtonTransition, which reveals the
 * enter button. The ghost sits in the root overlay from the first animation until the content fade
 * ends.
 */
package com.qualeno.meepo.ui.splash.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.core.os.bundleOf

import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.sns.core.shareparam.BaseShareParam
import com.qualeno.framework.sns.core.shareparam.ShareParamImage
import com.qualeno.framework.utilities.BackHandlerHelper
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.ShareTarget
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider
import com.qualeno.meepo.bean.guide.UserGuideStock
import com.qualeno.meepo.ui.splash.SplashActivity
import com.qualeno.meepo.ui.splash.SplashRouter
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeInTransition
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeOutTransition
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate
import com.qualeno.meepo.ui.splash.guide.share.GuideShareView
import com.qualeno.screen.capture.saveBitmap
import com.qualeno.screen.capture.NormalViewCapture
import com.qualeno.track.TrackMultiple
import com.zaltenia.marketlibrary.ui.others.KMinHistoryView

import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutionException

import unnamed.dpToPx
import unnamed.getColor

/**
 * 闪屏页引导 最后一页引导
 */
class UserGuideFragment04 : WSCNFragment(), BackHandlerHelper.FragmentBackHandler {


    companion object {

        /**
         * Argument keys. The stock and info are stored as JSON strings and the rect as its
         * flattened string form, so the bundle holds only strings.
         */
        private const val STOCK_KEY = "stock"
        private const val INFO_KEY = "info"
        private const val RECT_KEY = "rect"

        /**
         * Sets the fade transitions and serializes all three inputs. The lazy fields below decode
         * them, so a fragment made any other way fails on first access through arguments!!.
         */
        fun newInstance(stock: UserGuideStock, info: TextViewTranslate.Info, visibleRect: Rect): UserGuideFragment04 {
            val userGuideFragment04 = UserGuideFragment04()
            userGuideFragment04.enterTransition = FragmentFadeInTransition()
            userGuideFragment04.exitTransition = FragmentFadeOutTransition()
            val bundle = bundleOf(STOCK_KEY to stock.toJson(), INFO_KEY to info.toJson(), RECT_KEY to visibleRect.flattenToString())
            userGuideFragment04.arguments = bundle
            return userGuideFragment04
        }
    }

    /**
     * Parsed once, on first use, by the ghost's translate animator in the pre-draw callback.
     */
    private val mPreViewPosition by lazy {
        JSON.parseObject(arguments!!.getString(INFO_KEY), TextViewTranslate.Info::class.java)
    }


    private val mStock: UserGuideStock by lazy {
        JSON.parseObject(arguments!!.getString(STOCK_KEY), UserGuideStock::class.java)
    }

    // kept: the ghost leaves the page's views for the root overlay while it moves
    private val stockNameGhost by lazy { requireView().findViewById<TextView>(R.id.tv_stock_name_ghost) }

    /**
     * unflattenFromString returns null for a malformed string, and the !! then throws.
     */
    private val mVisibleRect: Rect by lazy {
        Rect.unflattenFromString(arguments!!.getString(RECT_KEY))!!
    }


    /**
     * Inflates with attachToRoot false, so the container attaches the returned view itself.
     */
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_guide_04, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Runs first because the ghost needs its text before the translate animation measures and
        // moves it.
        bindStockData()

        // Starts at once, independent of the content expansion, and lasts 1000 ms.
        startBackgroundAnimation()

        // Returning true consumes every touch on the dim layer, so taps never reach views
        // underneath it.
        requireView().findViewById<FrameLayout>(R.id.content_bg).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })


        val contentView = requireView().findViewById<FrameLayout>(R.id.content_container)

        contentView.apply {
            val vto = viewTreeObserver
            // Pre-draw runs after layout, so content_container already has its final size and
            // window position, which getViewRect turns into the expansion target.
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {

                    val listener = object : AnimatorListenerAdapter() {
                        // Adding the ghost to the root overlay draws it above every view while it
                        // moves. startDataAnimation removes it after the real content has faded
                        // in.
                        override fun onAnimationStart(animation: Animator) {
                            requireView().findViewById<LinearLayout>(R.id.child_content_view).rootView.let { it as ViewGroup }.overlay.add(stockNameGhost)
                        }
                    }

                    TextViewTranslate.createTranslateAnimator(stockNameGhost, mPreViewPosition, listener).start()

                    expandContent(mVisibleRect, getViewRect(requireView().findViewById<FrameLayout>(R.id.content_container)))
                    // Removing the listener makes the animations start only once. The captured
                    // observer may be dead if the tree replaced it, so the current one is used
                    // instead.
                    if (vto.isAlive)
                        vto.removeOnPreDrawListener(this)
                    else
                        contentView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })

        }

        // Both start invisible; startDataAnimation fades them to 1 after the card has expanded.
        requireView().findViewById<ImageView>(R.id.image_logo_title).alpha = 0f

        requireView().findViewById<LinearLayout>(R.id.child_content_view).alpha = 0f

        // Backgrounds are built in code: the inner panel has an 8dp radius and a 0.5dp grey
        // stroke, the card has a 10dp white fill, and the share button has a 6dp radius with a
        // dark stroke.
        requireView().findViewById<LinearLayout>(R.id.child_content_view).background = GradientDrawable().apply {
            cornerRadius = dpToPx(activity as Context, 8f).toFloat()
            setStroke(dpToPx(activity as Context, 0.5f).toInt(), Color.rgb(0xbf, 0xbf, 0xbf))
        }

        requireView().findViewById<FrameLayout>(R.id.content_container).background = GradientDrawable().apply {
            cornerRadius = dpToPx(activity as Context, 10f).toFloat()
            setColor(Color.WHITE)
        }

        requireView().findViewById<LinearLayout>(R.id.btn_share_app).background = GradientDrawable().apply {
            cornerRadius = dpToPx(activity as Context, 6f).toFloat()
            setStroke(dpToPx(activity as Context, 0.5f).toInt(), Color.rgb(0x1a, 0x1b, 0x2b))
        }

        requireView().findViewById<LinearLayout>(R.id.btn_share_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Records the stock's unique code, then posts a share event over RxBus. It carries
                // a ShareProvide, which supplies the targets and builds the shared image.
                TrackMultiple.trackEventPairs("Guide_share", Pair.create("symbol", mStock.uniqueCode()))
                RxBus.post(ShareEventBusiness(ShareProvide()))
            }
        })

        requireView().findViewById<CornersButton>(R.id.btn_into_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The host context decides the exit: a SplashActivity enters the app, and any
                // other host goes through the discover route.
                val activity = context
                if (activity is SplashActivity) {
                    activity.enterApp()
                } else {
                    SplashRouter.openDiscoverRecommend()
                }

            }
        })

        // The guide is marked as shown as soon as this page's view is created, not when the user
        // leaves it.
        LocalConfig.put("KEY_SHOW_USER_GUIDE", true)
    }

    private fun bindStockData() {

        requireView().findViewById<TextView>(R.id.tv_stock_name).text = mStock.name

        stockNameGhost.text = mStock.name

        requireView().findViewById<CornersButton>(R.id.tv_stock_symbol).text = mStock.symbol

        // A getter, evaluated fresh on each read; it is read only here.
        val daysAgoText = daysAgoText

        // Three appended segments; only the middle one, the day count wrapped in tabs, takes the
        // up colour.
        requireView().findViewById<TextView>(R.id.tv_test_time).text = Spanny().append("- 以上测试内容取自").append("\t$daysAgoText\t", ForegroundColorSpan(getColor(activity as Context, R.color.xgb_stock_up))).append("金鹰数据 -")

        requireView().findViewById<KMinHistoryView>(R.id.k_line).setLineWidth(dpToPx(activity as Context, 1f))

        requireView().findViewById<KMinHistoryView>(R.id.k_line).setMarketAppearance(R.style.MarketView_K_History)

        initKLine()
    }

    /**
     * The k-line window runs from updated_at, in seconds, to seven calendar days later. For
     * example, 1,000,000 gives an end of 1,604,800. A daylight-saving change inside the window can
     * shift that by an hour, because Calendar adds days in local time.
     */
    private fun initKLine() {
        val instance = Calendar.getInstance()
        val startTime = mStock.updated_at

        // The timestamp is in seconds, so it is multiplied by 1000L to get the milliseconds that
        // Date expects.
        instance.time = Date(mStock.updated_at * 1000L)

        instance.add(Calendar.DAY_OF_YEAR, 7)

        val endTime = instance.timeInMillis / 1000

        requireView().findViewById<KMinHistoryView>(R.id.k_line).initData(mStock.uniqueCode(), startTime, endTime)
    }

    /**
     * Subtracts the update's day-of-year from today's. For example, today at day 40 and an update
     * on day 33 give "7天前".
     */
    private val daysAgoText: CharSequence
        get() {
            val current = Calendar.getInstance()
            val updated_at = Calendar.getInstance().apply {
                this.time = Date(mStock.updated_at * 1000)
            }
            return "${current.get(Calendar.DAY_OF_YEAR) - updated_at.get(Calendar.DAY_OF_YEAR)}天前"
        }

    /**
     * ofArgb has no target here, so the update listener applies each interpolated colour. It runs
     * from transparent to black at alpha 0xB3, about 70%. view?. skips frames after the view is
     * destroyed.
     */
    private fun startBackgroundAnimation() {
        ObjectAnimator.ofArgb(*intArrayOf(Color.TRANSPARENT, 0xB3000000.toInt())).apply {
            addUpdateListener {
                view?.findViewById<FrameLayout>(R.id.content_bg)?.setBackgroundColor(animatedValue as Int)
            }
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    /**
     * Always returns true for every back press.
     */
    override fun onBackPressed(): Boolean {
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Grows the card's width and height through the wrapper and slides it vertically, both over
     * 500 ms. translationY starts at the offset between the two rectangles' centres and ends at 0.
     * For example, from top 100, bottom 300 to top 50, bottom 650 gives (400 − 700) / 2 = −150, so
     * the card starts 150px higher.
     */
    private fun expandContent(from: Rect, to: Rect) {
        AnimatorSet().apply {
            duration = 500

            interpolator = AccelerateDecelerateInterpolator()
            Log.d("ContentExpandAnim", "height = ${to.height()}  width = ${to.width()}")
            val width = PropertyValuesHolder.ofInt("width", from.width(), to.width())

            val height = PropertyValuesHolder.ofInt("height", from.height(), to.height())

            val twoPropertiesAnim = ObjectAnimator.ofPropertyValuesHolder(ViewPropertiesWrapper(requireView().findViewById<FrameLayout>(R.id.content_container)), width, height)

            val yValue = (from.top + from.bottom - (to.top + to.bottom)) * 1f / 2

            val translationY = ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.content_container), "translationY", yValue, 0f);


            playTogether(twoPropertiesAnim, translationY)

            // Adding the listener after start() still catches the end, because a 500 ms set cannot
            // finish during the start() call.
            start()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The fragment can lose its view during the 500 ms. requireView would then
                    // throw, so the callback stops early.
                    if (view == null) return
                    Log.d("ContentExpandAnim", "anim end")
                    Log.d("ContentExpandAnim", "content_container height = ${requireView().findViewById<FrameLayout>(R.id.content_container).height}")

                    // If the animated layout params ended off target, they are forced to the exact
                    // target size before the next stage.
                    if (requireView().findViewById<FrameLayout>(R.id.content_container).width != to.width() || requireView().findViewById<FrameLayout>(R.id.content_container).height != to.height()) {
                        requireView().findViewById<FrameLayout>(R.id.content_container).layoutParams.width = to.width()
                        requireView().findViewById<FrameLayout>(R.id.content_container).layoutParams.height = to.height()
                        requireView().findViewById<FrameLayout>(R.id.content_container).requestLayout()
                        Log.d("ContentExpandAnim", "content_container requestLayout height = ${requireView().findViewById<FrameLayout>(R.id.content_container).height}")
                    }
                    startDataAnimation()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }

        // A separate, shorter fade of the whole card, running alongside the expansion.
        ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.content_container), "alpha", 0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            start()
        }
    }

    /**
     * Second stage. The panel and logo fade in together, and when that ends, both percentage
     * counters and the k-line start together. playButtonTransition follows once the set ends.
     */
    private fun startDataAnimation() {
        AnimatorSet().apply {


            val childContentAppear = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.child_content_view), "alpha", 0f, 1f).apply {
                duration = 500
                addListener(object : AnimatorListenerAdapter() {
                    // The real content is now opaque, so the ghost is removed from the overlay.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (view == null) return
                        requireView().findViewById<LinearLayout>(R.id.child_content_view).rootView.let { it as ViewGroup }.overlay.remove(stockNameGhost)
                    }
                })
            }

            val imageIn = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.image_logo_title), "alpha", 0f, 1f).apply {
                duration = 500
            }

            // Counts from 0 to pcp. Each frame is formatted to two decimals with a "+" prefix and
            // a percent sign, and coloured by the sign of the current value.
            val textPcpAnim = ValueAnimator.ofFloat(0f, mStock.pcp.toFloat()).apply {
                duration = 500
                addUpdateListener {
                    val value = it.animatedValue as Float

                    view?.findViewById<FianceTextView>(R.id.tv_stock_pcp)?.apply {
                        text = BaoDecimalFormat.Format(value.toString()).scale(2).prefix("+").percent(true, false).format()
                    }

                    view?.findViewById<FianceTextView>(R.id.tv_stock_pcp)?.setTextColor(getColorForChange(value))
                }
            }

            // The same counting, driven by the seven-day change instead of pcp.
            val textPcpAnimf = ValueAnimator.ofFloat(0f, mStock.pcp_7days.toFloat())

            textPcpAnimf.let {
                it.duration = 500
                it.addUpdateListener {
                    val value = it.animatedValue as Float

                    view?.findViewById<FianceTextView>(R.id.tv_stock_7day_pcp)?.apply {
                        text = BaoDecimalFormat.Format(value.toString()).scale(2).prefix("+").percent(true, false).format()
                    }

                    view?.findViewById<FianceTextView>(R.id.tv_stock_7day_pcp)?.setTextColor(getColorForChange(value))

                }
            }

            // Only a trigger: its start calls the chart's own anim(500), and its values are never
            // read.
            val kLineAnim = ValueAnimator.ofFloat(0f, 1f)
            kLineAnim.apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        view?.findViewById<KMinHistoryView>(R.id.k_line)?.anim(500)
                    }

                })
            }

            // Each before() call is attached to childContentAppear, so all three later animators
            // wait for that fade and then run together.
            play(childContentAppear).with(imageIn).before(textPcpAnim).before(textPcpAnimf).before(kLineAnim)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Skipped if the view is gone, because playButtonTransition reads views
                    // through requireView.
                    if (view != null) playButtonTransition()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

            })
            start()
        }

    }

    /**
     * Shrinks the share button to 110dp while moving it left, and fades in the tips text, all over
     * 500 ms. The shift is −(left + (width − 110dp) / 2). For example, left 60, width 600 and
     * 110dp = 275px give −222.5.
     */
    private fun playButtonTransition() {

        AnimatorSet().apply {
            duration = 500

            val translate = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.btn_share_app), "translationX", 0f, -(requireView().findViewById<LinearLayout>(R.id.btn_share_app).left.toFloat() + (requireView().findViewById<LinearLayout>(R.id.btn_share_app).width - dpToPx(activity as Context, 110f)) * 1f / 2))
            // Goes through the wrapper so the width changes in layout params and triggers a
            // relayout each frame.
            val width = ObjectAnimator.ofInt(ViewPropertiesWrapper(requireView().findViewById<LinearLayout>(R.id.btn_share_app)), "width", requireView().findViewById<LinearLayout>(R.id.btn_share_app).width, dpToPx(activity as Context, 110f).toInt())
            val contentAppear = ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_into_tips), "alpha", 0f, 1f)

            playTogether(translate, width, contentAppear)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                // The enter button is shown only after the share button has moved. It fades in
                // over 800 ms with a view Animation, not an animator.
                override fun onAnimationEnd(animation: Animator) {

                    view?.findViewById<CornersButton>(R.id.btn_into_app)?.visibility = View.VISIBLE

                    val anim = AlphaAnimation(0f, 1f)
                    anim.duration = 800
                    view?.findViewById<CornersButton>(R.id.btn_into_app)?.startAnimation(anim)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

            })

            start()
        }

    }

    @Keep
    private class ViewPropertiesWrapper {
        private val view: View
            constructor(view: View) {
                this.view = view
            }

        // MUST keep as Getter
        var width: Int
            get() = view.layoutParams.width
            set(value) {
                view.layoutParams.width = value
                view.requestLayout()
            }

        // MUST keep as Getter
        var height: Int
            get() = view.layoutParams.height
            set(value) {
                view.layoutParams.height = value
                view.requestLayout()
            }
    }

    /**
     * 获取 view 所在的 Rect
     */
    private fun getViewRect(view: View): Rect {
        // Position in window coordinates, extended by the current size. For example, location (20,
        // 300) with size 400×600 gives Rect(20, 300, 420, 900).
        return Rect().apply {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            left = location[0]
            top = location[1]
            right = location[0] + view.width
            bottom = location[1] + view.height
        }
    }

    /**
     * Zero counts as up, so a counter starting at 0 first shows the up colour.
     */
    private fun getColorForChange(value: Float): Int {
        return if (value >= 0) getUpColor() else getDownColor()
    }

    /**
     * Both colour getters resolve against the host activity, so calling them while the fragment is
     * detached fails at the cast.
     */
    @ColorInt
    fun getUpColor(): Int {
        return getColor(activity as Context, R.color.xgb_stock_up)
    }

    @ColorInt
    fun getDownColor(): Int {
        return getColor(activity as Context, R.color.xgb_stock_down)
    }

    private inner class ShareProvide : IBusinessShareParamsProvider() {
        override fun getShareTargets(): Array<ShareTarget>? {
            return arrayOf(
                    ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                    ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                    ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                    ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq))
        }

        @Throws(InterruptedException::class, ExecutionException::class)
        override fun createShareParam(context: Context, media: SocializeMedia): BaseShareParam {
            val shareView = GuideShareView(context)
            shareView.setData(mStock.pcp_7days.toFloat())
            val bitmap = NormalViewCapture(shareView).capture()
            val file = saveBitmap(context, bitmap)
            return ShareParamImage(file)
        }
    }

}
