/*
 * Runs the first guide screen as a timed sequence. When the view is created, the background fades
 * in and the logo, title and summary slide up and fade in one after another. At the same moment a
 * fade-out of all four views is scheduled. When that fade-out ends, the content is replaced with
 * UserGuideFragment01, which gets the same message list. The list travels through the arguments as
 * a JSON string and is parsed once, when it is first read.
 */
package com.qualeno.meepo.ui.splash.guide

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.qualeno.business.IView
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.data.toJson
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuideMessage
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeInTransition
import com.qualeno.meepo.ui.splash.guide.anim.FragmentFadeOutTransition
import kotlinx.android.synthetic.main.fragment_user_guide_00.*

class UserGuideFragment00 : WSCNFragment(), IView {
    companion object {
        private const val ARG_MESSAGES = "messages"
        @JvmStatic
        fun newInstance(msgs: List<UserGuideMessage>): Fragment {
            val fragment = UserGuideFragment00()
            fragment.enterTransition = FragmentFadeInTransition()
            fragment.exitTransition = FragmentFadeOutTransition()
            // The list is stored as a JSON string, and msgsLazy parses it back when needed.
            fragment.arguments = bundleOf(ARG_MESSAGES to msgs.toJson())
            return fragment
        }
    }

    // Shared base duration; each slide-in shortens it so the three entry animations end together.
    private val animDuration: Long = 1000


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_user_guide_00, container, false)
    // Worked timing, as delay plus duration: logo 500 + 1000, title 700 + 800, summary 900 + 600.
    // All three finish at 1500 ms, and the exit fade then runs from 2000 to 3000 ms.
    override fun onViewCreated(view: View) {
        createBackgroundFadeIn().start()

        val imgLogo = img_logo
        val imgLogoAnim = createSlideInAnimator(imgLogo, animDuration, 500)
        imgLogoAnim.start()

        val tvTitle = tv_title
        val tvTitleAnim = createSlideInAnimator(tvTitle, animDuration - 200, 700)
        tvTitleAnim.start()

        val tvSummary = tv_summary
        val tvSummaryAnim = createSlideInAnimator(tvSummary, animDuration - 400, 900)
        tvSummaryAnim.start()

        // The exit is scheduled right away rather than after the entry ends; only its 2000 ms
        // start delay keeps it from overlapping the entry.
        startExitAnimation()
    }

    private fun startExitAnimation() {
        val msgs = getMsgs()
        playExitAnimation(msgs)
    }

    /**
     * 背景淡入动画
     */
    private fun createBackgroundFadeIn(): Animator {
        val bgImageView = img_bg
        val animator = ObjectAnimator.ofFloat(bgImageView, "alpha", 0f, 1f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = animDuration
        animator.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {
                // The background is shown only when its fade starts, so it appears from alpha 0.
                img_bg.visibility = View.VISIBLE
            }
        })
        return animator
    }

    /**
     * 生成上移并淡入的进入动画
     */
    private fun createSlideInAnimator(view: View, duration: Long, startDelay: Long): Animator {
        // Each view starts 150 px below its final position while its alpha rises from 0 to 1.
        val slideAnim = ObjectAnimator.ofFloat(view, "translationY", 150f, 0f)
        slideAnim.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {
                view.visibility = View.VISIBLE
            }
        })
        val animSet = AnimatorSet()
        animSet.interpolator = AccelerateDecelerateInterpolator()
        animSet.duration = duration
        // The delay is set on the whole set, so the slide and the fade begin together.
        animSet.startDelay = startDelay
        animSet.playTogether(
                slideAnim,
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        )
        return animSet
    }


    private fun playExitAnimation(msgs: List<UserGuideMessage>) {
        val animSet = AnimatorSet()
        animSet.interpolator = AccelerateDecelerateInterpolator()
        animSet.duration = animDuration
        // The delay counts from this call, which happens when the view is created.
        animSet.startDelay = 2000
        animSet.playTogether(
                ObjectAnimator.ofFloat(img_logo, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(tv_title, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(tv_summary, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(img_bg, "alpha", 1f, 0f)
        )
        animSet.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Android also calls onAnimationEnd after a cancel, so a cancelled exit still
                // moves on to the next guide.
                replaceWithNextGuide(msgs)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
        animSet.start()
    }

    private fun replaceWithNextGuide(msgs: List<UserGuideMessage>) {
        val fragment00 = UserGuideFragment01.newInstance(msgs)
        val fragment = fragmentManager?.beginTransaction()
        // This lets the replace happen even if the state was saved during the 3 s sequence. A null
        // fragmentManager skips the replace silently.
        fragment?.replace(android.R.id.content, fragment00)?.commitAllowingStateLoss()
    }


    private val msgsLazy = lazy {
        // Parsed once, on the first getMsgs call. It throws if the fragment was built without
        // arguments, for example not through newInstance.
        JSON.parseArray(arguments!!.getString(ARG_MESSAGES), UserGuideMessage::class.java)
    }

    private fun getMsgs(): List<UserGuideMessage> = msgsLazy.value
}
