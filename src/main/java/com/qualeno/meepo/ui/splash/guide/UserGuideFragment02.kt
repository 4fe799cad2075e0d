/*
 * Runs the second of three guide steps: it lists plates, lets the user pick one, and opens step
 * three with the chosen plate and the on-window position of its label. newInstance serializes the
 * plates and preview-text positions as JSON into the arguments, and lazy properties parse them
 * back on first use. The adapter stores the selection and calls notifyDataSetChanged, which fires
 * the observer that turns Next on or off. Next scrolls to the chosen row, then reads its laid-out
 * view on a posted callback.
 */
package com.qualeno.meepo.ui.splash.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuidePlate
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeInTransition
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeOutTransition
import com.qualeno.meepo.ui.splash.guide.anim.LayoutAlphaInAnim
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate
import com.qualeno.meepo.ui.splash.guide.view.GuidePlateItemView
import com.qualeno.track.TrackMultiple
import com.qualeno.framework.widget.R as WidgetR

import kotlinx.android.synthetic.main.fragment_user_guide_02.*

import unnamed.dpToPx
import unnamed.getColor

class UserGuideFragment02 : WSCNFragment() {

    /**
     * Shared by the title and summary fades and by the list's layout animation.
     */
    private val fadeDuration = 500L

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_guide_02, container, false)
    }

    override fun onViewCreated(v: View) {
        setupToolbar()
        // Next stays disabled until a row is tapped, because only the observer's onChanged turns
        // it back on.
        setNextEnabled(false)
        // Each fade waits the animator's fixed 500 ms start delay, then runs for fadeDuration.
        createFadeAnimator(tv_title,fadeDuration).start()
        createFadeAnimator(tv_summary,fadeDuration).start()

        recyclerview.adapter = adapter

        // Only onChanged is overridden, which is enough because the item click calls
        // notifyDataSetChanged; a selectedPosition of -1 means nothing is chosen.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                setNextEnabled(adapter.selectedPosition != -1)
            }
        })

        recyclerview.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context!!)
                .size(activity!!.dpToPx(14f))
                .color(Color.TRANSPARENT)
                .build()
        )

        recyclerview.layoutAnimation = LayoutAlphaInAnim.create(fadeDuration,500)

        btn_next.setOnClickListener {
            // Bring the selected row back on screen so its view is laid out before it is read.
            recyclerview.scrollToPosition(adapter.selectedPosition)
            // Posting defers the read until after the layout that scrollToPosition requests, so
            // selectedInfo can find the view holder; its cast would fail if the holder were still
            // null.
            recyclerview.post {
                val fragment = UserGuideFragment03.newInstance(selectedPlate, selectedInfo)
                // The next step is added on top of the content root rather than replacing this
                // one, and the back stack entry lets Back return here.
                fragmentManager?.beginTransaction()?.add(android.R.id.content, fragment)?.addToBackStack(null)?.commit()
                TrackMultiple.trackEventPairs("Guide_plates", Pair.create("plate_id", selectedPlate.uniqueId()))
            }
        }
    }

    private fun setupToolbar() {
        val activity = activity!! as AppCompatActivity
        (title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar).title = ""
        // The same cached toolbar is looked up three times: to blank its title, set the back icon
        // for the container's theme, and install it as the action bar.
        title_container.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        (title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar).setNavigationIcon(
            if (title_container.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light
        )
        activity.setSupportActionBar(title_container.findCachedView<View>(WidgetR.id.internel_toolbar) as Toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Builds the step indicator "2 / 3", with the "2" coloured and sized 20 dp, since
        // AbsoluteSizeSpan's second argument is true.
        tv_cur_step.text = Spanny().append("2", *arrayOf(ForegroundColorSpan(getColor(activity, R.color.xgb_stock_up)), AbsoluteSizeSpan(20, true))).append(" / 3")
    }

    /**
     * Valid only once a row is selected; at -1 the list index would be out of range, which is why
     * Next is disabled until then.
     */
    private val selectedPlate get() = plates[adapter.selectedPosition]
    private val selectedInfo get() = (recyclerview.findViewHolderForAdapterPosition(adapter.selectedPosition)?.itemView as GuidePlateItemView).getPlateLabelInWindowPosition()

    /**
     * Enabled state and resting colour change together, grey when disabled and accent when
     * enabled.
     */
    private fun setNextEnabled(enabled: Boolean) {
        if (enabled) {
            btn_next.isEnabled = true
            btn_next.setUnPressColor(R.color.colorAccent)
        } else {
            btn_next.isEnabled = false
            btn_next.setUnPressColor(R.color.grey_cc)
        }
    }


    /****** Adapter  */

    private val adapter by lazy { Adapter() }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Index of the tapped row, or -1 before any tap.
         */
        var selectedPosition = -1
        /**
         * Highest position that has received preview text so far.
         */
        private var lastPreViewPosition = -1
        private var isScrolling = false

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            // Records whether the list is moving so bindPreViewText can skip binds made during a
            // scroll.
            recyclerview.addOnScrollListener(object:RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    isScrolling = newState!=RecyclerView.SCROLL_STATE_IDLE
                }
            })
            super.onAttachedToRecyclerView(recyclerView)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(GuidePlateItemView(parent.context)) {}

        override fun getItemCount() = plates.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? GuidePlateItemView)?.let {
                val plate = plates[position]
                it.setData(plate)
                bindPreViewText(it, position)
            }
            // The chosen row is shown through the view's selected state.
            holder.itemView.isSelected = selectedPosition == position
            // The position captured at bind time becomes the selection, and the full rebind clears
            // the old highlight and triggers the observer.
            holder.itemView.setOnClickListener {
                this.selectedPosition = position
                notifyDataSetChanged()
            }

        }

        // Preview text is applied only once per newly reached position and never while scrolling
        private fun bindPreViewText(view: GuidePlateItemView, position: Int) {
            // Example: after rows 0 to 2 are bound, lastPreViewPosition is 2, so rebinding row 1
            // returns here. Row 3, bound while idle, gets its text and raises the mark to 3. A row
            // bound mid-scroll is skipped, and once a later row raises the mark it is never given
            // preview text.
            if (position <= lastPreViewPosition) return
            if(isScrolling) return
            // Indexed by plate position, so the info list needs at least as many entries as there
            // are plates.
            val preViewPosition = preViewPositions[position]
            view.setPreViewTextPosition(preViewPosition)
            lastPreViewPosition = position
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Parsed on first access from the arguments set by newInstance.
     */
    private val preViewPositions: List<TextViewTranslate.Info>
            by lazy { JSON.parseArray(arguments!!.getString(INFO_KEY), TextViewTranslate.Info::class.java) }

    private val plates: List<UserGuidePlate>
            by lazy { JSON.parseArray(arguments!!.getString(PLATES_KEY), UserGuidePlate::class.java) }

    private fun createFadeAnimator(view: View, duration: Long): Animator {
        // Hidden at once so the view stays invisible through the start delay.
        view.alpha = 0f
        return AnimatorSet().apply {
            startDelay = 500
            interpolator = AccelerateDecelerateInterpolator()
            setDuration(duration)
            play(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f))
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationEnd(animator: Animator) {
                    // When each fade ends, it clears the root view's overlay.
                    contentView?.rootView?.overlay?.clear()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }

            })
        }
    }


    companion object {

        private const val INFO_KEY = "info"
        private const val PLATES_KEY = "plates"

        /**
         * Both lists travel as JSON strings in the arguments, and fade transitions are attached
         * for entering and leaving.
         */
        fun newInstance(
            plates: List<UserGuidePlate>,
            info: List<TextViewTranslate.Info>
        ) = UserGuideFragment02().apply {
            enterTransition = FragmentFadeInTransition()
            exitTransition = FragmentFadeOutTransition()
            arguments = bundleOf(
                PLATES_KEY to plates.toJson(),
                INFO_KEY to info.toJson()
            )
        }
    }
}
