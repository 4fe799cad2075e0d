/*
 * Shows the first of three guide steps, a list of guide messages from which the user picks one
 * before moving on. The messages arrive as a JSON string in the arguments and feed an inner
 * adapter that tracks a single selected row; the next button is enabled only once a row is
 * selected. Pressing next scrolls the selected row into view, reads its labels' window positions
 * on the following frame, logs the chosen message id, and adds the second guide fragment over the
 * activity content. The title and summary slide and fade in when the view is created.
 */
package com.qualeno.meepo.ui.splash.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuideMessage
import com.qualeno.meepo.bean.guide.UserGuidePlate
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeInTransition
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeOutTransition
import com.qualeno.meepo.ui.splash.guide.anim.LayoutBottomInAnim
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate
import com.qualeno.meepo.ui.splash.guide.view.GuideMessageItemView
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_user_guide_01.*

import unnamed.dpToPx
import unnamed.getColorCompat

class UserGuideFragment01 : WSCNFragment() {

    companion object {
        private const val messagesKey = "messages"

        @JvmStatic
        fun newInstance(msgs: List<UserGuideMessage>): Fragment {
            return UserGuideFragment01().apply {
                enterTransition = FragmentFadeInTransition()
                exitTransition = FragmentFadeOutTransition()
                // The list is stored as a JSON string and parsed back by mMsgs, so the bundle
                // holds a string rather than the objects themselves.
                arguments = bundleOf(messagesKey to toJson(msgs))
            }
        }
    }

    /**
     * Base duration in milliseconds for the intro animations and the list's layout animation.
     */
    private val animDuration = 500L

    private val adapter by lazy { Adapter() }

    /**
     * Parsed lazily on first access and needs the arguments set by newInstance, otherwise
     * arguments!! throws.
     */
    private val mMsgs by lazy {
        JSON.parseArray(arguments!!.getString(messagesKey), UserGuideMessage::class.java)
    }

    /**
     * Indexes by mSelectedPos, so it is only valid once a row is selected; it is reached through
     * the next button, which stays disabled until then.
     */
    private val plates: List<UserGuidePlate>
        get() = mMsgs[adapter.mSelectedPos].plates

    private val msgId: String
        get() = mMsgs[adapter.mSelectedPos].msg_id.toString()

    /**
     * Reads the on-screen labels from the selected row's view, so the next fragment can animate
     * them from where they are drawn now.
     */
    private val plateLabels: List<TextViewTranslate.Info>
        get() = recyclerview
                .findViewHolderForAdapterPosition(adapter.mSelectedPos)?.itemView
                .let {
                    (it as GuideMessageItemView)
                        .plateLabelInWindowPosition
                }

    override fun getView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user_guide_01, container, false)

    override fun onViewCreated(view: View) {
        setupToolbar()

        with(tv_title) {
            createIntroAnimator(
                this, animDuration, 0
            ).start()
        }

        with(tv_summary) {
            // The summary starts 100 ms later and runs 400 ms, so it finishes together with the
            // title at 500 ms.
            createIntroAnimator(this, animDuration - 100, 100).start()
        }

        // Starts disabled; the adapter observer below turns it on after the first row click.
        setNextEnabled(false)

        with(recyclerview) {
            adapter = this@UserGuideFragment01.adapter
            // Row clicks call notifyDataSetChanged, which lands in onChanged here, so the button
            // state follows mSelectedPos.
            this@UserGuideFragment01.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    setNextEnabled(this@UserGuideFragment01.adapter.mSelectedPos != -1)
                }
            })
            // A transparent 14 dp divider acts as spacing between rows.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@UserGuideFragment01.context!!)
                    .size((activity as Context).dpToPx(14f))
                    .color(Color.TRANSPARENT)
                    .build()
            )
            layoutAnimation = LayoutBottomInAnim.create(animDuration, 100)
        }
        btn_next.setOnClickListener {
            // Bring the selected row back on screen so its view is laid out before it is read.
            recyclerview.scrollToPosition(adapter.mSelectedPos)
            // Posting defers the read until after the scroll has laid out the row, so
            // findViewHolderForAdapterPosition can find its view.
            recyclerview.post { openNextFragment() }
        }
    }

    private fun setupToolbar() {
        with(title_container) {
            with(activity as AppCompatActivity) {
                (findCachedView<View>(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).apply {
                    title = ""
                    setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
                    setNavigationIcon(
                        if (darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
                    )
                    setSupportActionBar(this)
                }
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }

        // Renders the step counter as "1 / 3", with the 1 coloured and drawn at 20 dp.
        tv_cur_step.text = Spanny()
            .append("1", ForegroundColorSpan((activity as Context).getColorCompat(R.color.xgb_stock_up)), AbsoluteSizeSpan(20, true))
            .append(" / 3")
    }

    /**
     * Besides toggling isEnabled, it swaps the unpressed colour so the disabled state is visible.
     */
    private fun setNextEnabled(enabled: Boolean) {
        with(btn_next) {
            if (enabled) {
                isEnabled = true
                setUnPressColor(R.color.colorAccent)
            } else {
                isEnabled = false
                setUnPressColor(R.color.grey_cc)
            }
        }
    }


    /**
     * Returns an unstarted animator that moves the view 150 px up to its resting place while
     * fading alpha from 0 to 1.
     */
    private fun createIntroAnimator(
        view: View,
        duration: Long,
        startDelay: Long
    ): Animator {
        return AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            setDuration(duration)
            setStartDelay(startDelay)
            playTogether(ObjectAnimator.ofFloat(view, "translationY", 150f, 0f).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        // Made visible only when the animation starts, so a view hidden in the
                        // layout stays hidden during its start delay.
                        view.visibility = View.VISIBLE
                    }
                })
            }, ObjectAnimator.ofFloat(view, "alpha", 0f, 1f))

        }
    }

    private fun openNextFragment() {
        val f = UserGuideFragment02.newInstance(plates, plateLabels)
        TrackMultiple.trackEventPairs("Guide_messages", Pair.create("msg_id", msgId))
        // The tracking event is already sent by this point; if the fragment is detached, no
        // transaction is made.
        val originFrag = fragmentManager ?: return
        // Uses add rather than replace, so this fragment stays underneath, and the back-stack
        // entry lets back return to it.
        originFrag.beginTransaction()
            ?.add(android.R.id.content, f)?.addToBackStack(null as String?)?.commit()
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds -1 while nothing is selected, which keeps the next button disabled.
         */
        var mSelectedPos = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(GuideMessageItemView(parent.context)) {}
        }

        override fun getItemCount() = mMsgs.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder.itemView) {
                // Only the row at mSelectedPos is marked selected, so one row at most shows as
                // chosen.
                isSelected = mSelectedPos == position
                setOnClickListener {
                    mSelectedPos = position
                    // Rebinds every row so the previously selected row clears its state, and
                    // triggers the observer that enables the button.
                    notifyDataSetChanged()
                }
                (this as? GuideMessageItemView)?.setData(mMsgs[position])
            }
        }

    }


}
