/*
 * Shows the third guide step: one plate's name, description, change percent and count label, above
 * a list of its stocks from which the user picks one. newInstance stores the plate and a text
 * position as JSON arguments, and lazy properties parse them back. When the view is created, a
 * ghost copy of the plate name moves from that position through the root overlay while the other
 * views fade in. The overlay is cleared when the fade ends. Picking a row enables the next button,
 * which reads the chosen row's geometry and adds step four over the content.
 */
package com.qualeno.meepo.ui.splash.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuidePlate
import com.qualeno.meepo.bean.guide.UserGuideStock
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeInTransition
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeOutTransition
import com.qualeno.meepo.ui.splash.guide.anim.LayoutBottomInAnim
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate
import com.qualeno.meepo.ui.splash.guide.view.GuideStockItemView
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_user_guide_03.*

import unnamed.dpToPx
import unnamed.getColorCompat

import com.qualeno.framework.widget.R as WidgetR

class UserGuideFragment03 : WSCNFragment() {
    /**
     * Parsed on first use from the JSON that newInstance stores under platesKey; without those
     * arguments the !! throws.
     */
    private val mPlate: UserGuidePlate by lazy { JSON.parseObject(arguments!!.getString(platesKey), UserGuidePlate::class.java) }

    private val adapter by lazy { Adapter() }

    /**
     * Shared by the fade-in set, which starts after a 500 ms delay and so ends about 1000 ms after
     * start().
     */
    private val animDuration = 500L

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_guide_03, container, false)
    }

    override fun onViewCreated(view: View) {
        setupToolbar()
        bindPlateViews()
        // Registered before the first frame, so the ghost animation starts on the first pre-draw.
        setPreViewTextPosition(mPreViewPosition)
        fadeInAnimator(tv_title, tv_summary, tv_plate_desc,
                tv_plate_name, v_divider, tv_percent, tv_stock_up_count).start()
        // Starts disabled because mSelectedPos is -1 until a row is tapped.
        updateNextButton(false)

        // Row clicks call notifyDataSetChanged, which lands here; once any row is picked,
        // mSelectedPos stays at or above 0, so the button stays enabled.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateNextButton(adapter.mSelectedPos != -1)
            }
        })


        // Transparent 14 dp gaps between rows.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .size((activity as Context).dpToPx(14f))
                .color(Color.TRANSPARENT)
                .build())
        recyclerview.adapter = adapter
        recyclerview.layoutAnimation = LayoutBottomInAnim.create(400, 500)
        btn_next.setOnClickListener {
            // selectedStock is safe to read here only because the button is enabled just after a
            // selection.
            TrackMultiple.trackEventPairs("Guide_stocks", Pair.create("symbol", selectedStock.uniqueCode()))

            // Bring the selected row back on screen so its view is laid out before it is read.
            recyclerview.scrollToPosition(adapter.mSelectedPos)
            // Posting lets the scroll's layout pass run first, so the selected row has a view
            // holder when the two getters below look it up.
            recyclerview.post {
                val fragment = UserGuideFragment04.newInstance(selectedStock, selectedTextPosition, selectedVisibleRect)
                fragmentManager?.beginTransaction()?.add(android.R.id.content, fragment)?.commit()
            }
        }
    }

    /**
     * Alpha is set to 0 while the animators are built, so the views stay hidden through the start
     * delay instead of flashing visible first.
     */
    private fun fadeInAnimator(vararg views: View): Animator {
        val set = AnimatorSet().apply {
            playTogether(views.map {
                it.alpha = 0.0f
                ObjectAnimator.ofFloat(it, "alpha", 0.0f, 1.0f)
            })
            startDelay = 500
            interpolator = AccelerateDecelerateInterpolator()
            duration = animDuration
        }
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            // clear() empties the whole root overlay, not only the ghost that
            // setPreViewTextPosition added.
            override fun onAnimationEnd(animator: Animator) {
                // drop the ghost title that was lifted into the root overlay
                (contentView?.rootView as? ViewGroup)?.overlay?.clear()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
        return set
    }

    /**
     * The toolbar is looked up by the same id each time, cleared of its title, given a back icon
     * that matches darkTheme, and installed as the support action bar with up navigation.
     */
    private fun setupToolbar() {
        val mActivity = activity as AppCompatActivity
        (title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar).title = ""
        title_container.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        (title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar).setNavigationIcon(
                when (title_container.darkTheme) {
                    true -> WidgetR.mipmap.ic_back_theme_dark
                    else -> WidgetR.mipmap.ic_back_theme_light
                }
        )
        mActivity.setSupportActionBar(title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar)
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Step indicator with the current step in the up colour at 20 dp, followed by the plain
        // total.
        tv_cur_step.text = Spanny()
                .append("3", ForegroundColorSpan((activity as Context).getColorCompat(R.color.xgb_stock_up)),
                        AbsoluteSizeSpan(20, true))
                .append(" / 3")
    }

    private fun bindPlateViews() {
        tv_plate_name.text = mPlate.name
        tv_plate_name_ghost.text = mPlate.name
        tv_plate_desc.text = mPlate.desc
        tv_percent.text = formatPercent(mPlate.pcp.toString(), 2, "+", "-")
        // A change of exactly 0 takes the up colour.
        tv_percent.setUnPressColorInt(mPlate.pcp.colorForChange())

        // The count label is hidden when the count is zero or negative.
        if (mPlate.limit_up_count > 0) {
            tv_stock_up_count.visibility = View.VISIBLE
            tv_stock_up_count.text = Spanny().append("${mPlate.limit_up_count}家",
                    ForegroundColorSpan((activity as Context).getColorCompat(R.color.xgb_stock_up)))
                    .append("涨停")
        } else {
            tv_stock_up_count.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Indexes the plate's stocks by the adapter's selection, so it throws if read while
     * mSelectedPos is -1.
     */
    private val selectedStock: UserGuideStock
        get() = mPlate.stocks[adapter.mSelectedPos]

    private val selectedTextPosition: TextViewTranslate.Info
        get() {
            // The selected row is looked up by its adapter position among the laid-out rows, so
            // it must still be attached to the list.
            return (recyclerview.findViewHolderForAdapterPosition(adapter.mSelectedPos)?.itemView as GuideStockItemView).getTextViewPosition()
        }

    /**
     * Read from the same row view as selectedTextPosition, with the same need for the row to be
     * laid out; both values go to UserGuideFragment04.newInstance.
     */
    private val selectedVisibleRect: Rect
        get() {
            return (recyclerview.findViewHolderForAdapterPosition(adapter.mSelectedPos)?.itemView as GuideStockItemView).getVisibleRect()
        }

    /**
     * Single-selection list over the plate's stocks; the selection lives only in mSelectedPos, and
     * every row's selected state is derived from it at bind time.
     */
    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var scrolling = false
        var mSelectedPos: Int = -1

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
            super.onAttachedToRecyclerView(recyclerView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(GuideStockItemView(parent.context)) {}
        }

        override fun getItemCount(): Int {
            return mPlate.stocks.size
        }

        /**
         * The click handler captures the bound position. Tapping row 2 after row 0 sets
         * mSelectedPos to 2, and rebinding every row clears row 0 and marks row 2.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.isSelected = (mSelectedPos == position)
            holder.itemView.setOnClickListener {
                mSelectedPos = position
                notifyDataSetChanged()
            }
            (holder.itemView as? GuideStockItemView)?.setData(mPlate.stocks[position])
        }
    }

    /**
     * Runs once, on the first pre-draw of the plate name, when layout is final. It then moves the
     * ghost from the passed position and adds it to the root overlay as the animation starts.
     */
    private fun setPreViewTextPosition(info: TextViewTranslate.Info) {
        val plateNameView = tv_plate_name
        val vto = plateNameView.viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                TextViewTranslate.createTranslateAnimator(tv_plate_name_ghost, info, object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // lift the ghost title into the root overlay so it can move across the screen
                        (contentView?.rootView as? ViewGroup)?.overlay?.add(tv_plate_name_ghost)
                    }
                }).start()
                // The captured observer can die once the view attaches. In that case the listener
                // is removed through the view's current observer, so it never fires twice.
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    plateNameView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                // Returning true lets this frame draw.
                return true
            }
        })
    }

    /**
     * Keeps the enabled state and the resting colour in step: accent when enabled, grey when
     * disabled.
     */
    private fun updateNextButton(enable: Boolean) {
        if (enable) {
            btn_next.isEnabled = true
            btn_next.setUnPressColor(R.color.colorAccent)
        } else {
            btn_next.isEnabled = false
            btn_next.setUnPressColor(R.color.grey_cc)
        }
    }

    /**
     * Parsed from the JSON that newInstance stores under infoKey; it is the start point for the
     * ghost title.
     */
    private val mPreViewPosition: TextViewTranslate.Info by lazy { JSON.parseObject(arguments!!.getString(infoKey), TextViewTranslate.Info::class.java) }

    /**
     * digits is not used; the scale is always 2, so 0.01234 prints as "+1.23%" with the up prefix.
     */
    fun formatPercent(floatData: String, digits: Int, upPrefix: String, downPrefix: String): String = BaoDecimalFormat.Format(floatData)
            .scale(2)
            .upPrefix(upPrefix)
            .downPrefix(downPrefix)
            .percent(true, false)
            .format()

    /**
     * NaN compares false with 0, so it takes the down colour.
     */
    private fun Double.colorForChange(): Int = when {
        this >= 0 -> upColor()
        else -> downColor()
    }

    /**
     * Both colours resolve through the host activity, so they need the fragment to be attached.
     */
    @ColorInt
    fun upColor(): Int = (activity as Context).getColorCompat(R.color.xgb_stock_up)

    @ColorInt
    fun downColor(): Int = (activity as Context).getColorCompat(R.color.xgb_stock_down)

    companion object {
        private const val platesKey = "plates"
        private const val infoKey = "info"
        // The keys here must match the ones the lazy parsers read. Both objects go in as JSON
        // strings, and fade transitions are set for entry and exit.
        fun newInstance(plate: UserGuidePlate, info: TextViewTranslate.Info) = UserGuideFragment03().apply {
            enterTransition = FragmentFadeInTransition()
            exitTransition = FragmentFadeOutTransition()
            arguments = bundleOf(platesKey to plate.toJson(), infoKey to info.toJson())
        }
    }
}
