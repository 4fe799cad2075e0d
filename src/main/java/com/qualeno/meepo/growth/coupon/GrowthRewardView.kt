/*
 * Offers a free-trial reward for a subject and lets a logged-in user claim it. loadReward stores
 * the subject id and fetches availability. setData shows or hides the view and reports the outcome
 * through initCallback. Tapping the arrow posts the claim for the stored id, and on success the
 * view slides up, collapses and posts a bus event. The host learns the final shown/hidden state
 * through initCallback, which every outcome path invokes.
 */
package com.qualeno.meepo.growth.coupon

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color.rgb
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.LoadingToast
import com.qualeno.meepo.bean.other.reward.RewordSubject
import com.qualeno.meepo.growth.R

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.growth_reward_view.view.*

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import unnamed.getCompatColor

/**
 * Describe:奖励券使用
 */
class GrowthRewardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {

        // The layout is inflated and styled in init, so the child views exist before any other
        // method runs.
        View.inflate(getContext(), R.layout.growth_reward_view, this)
        growth_round_layout.setGradient(intArrayOf(rgb(0xff, 0xe8, 0xcf), rgb(0xff, 0xdf, 0xbd)), 0, GradientDrawable.Orientation.LEFT_RIGHT)
        growth_tv_arrow.text = Spanny()
                .append("立即使用", android.text.style.StyleSpan(Typeface.BOLD))
                .append(" ")
                .append("\ue610", ForegroundColorSpan(getContext().getCompatColor(R.color.grey_97)))

        // Without a logged-in account the claim is not attempted; checkLogin decides this.
        growth_tv_arrow.setOnClickListener {
            if (AccountAdmin.checkLogin(getContext())) {
                getReword()
            }
        }
    }

    /**
     * Set only by loadReward. getReword dereferences it with !!, so loadReward must run before the
     * arrow is tapped.
     */
    private var subjectId: String? = null

    /**
     * The id is stored before the request, so a later claim uses it even if the availability
     * request fails.
     */
    fun loadReward(id: String) {

        try {
            subjectId = id
            ApiFactory.create(MRewardApi::class.java)
                    .getAvailableSubject(id)
                    .toWscnResponse()
                    .subscribe({ data ->
                        setData(data)
                    }, {
                        // On a load error the host is told the view is not shown.
                        initCallback?.invoke(false)
                        visibility = View.GONE
                    })
                    .disposeWith(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun getReword() {

        // Shows a loading toast before the claim request starts.
        LoadingToast(context).show()

        ApiFactory.create(MRewardApi::class.java)
                .getReceiveSubject(subjectId!!)
                .toWscnResponse()
                .subscribe({ data ->
                    toast("领取成功")
                    // The view collapses only after a successful claim. On failure it stays
                    // visible and the error message is toasted.
                    animateHide()
                    RxBus.post(EventID.EVENT_91002)
                }, {
                    toast(it.message.toString())
                })
                .disposeWith(this)
    }

    @SuppressLint("SetTextI18n")
    private fun setData(reword: RewordSubject) {

        // Reads the day count from the first item, so an available subject is expected to have at
        // least one item. For example, count 7 gives " · 您有7天免费试用未领取".
        if (reword.available) {
            visibility = View.VISIBLE
            growth_coupon_expire.text = " · 您有" + reword.items[0].count + "天免费试用未领取"
            initCallback?.invoke(true)

        } else {
            visibility = View.GONE
            initCallback?.invoke(false)
        }
    }


    /**
     * Runs two animations together for 600 ms. The view slides up by its own current pixel height
     * while its layout height shrinks from that value to 0. When they end, it is set to GONE and
     * the host is told it is hidden.
     */
    private fun animateHide() {
        val transY = ObjectAnimator.ofFloat(this, "translationY", 0f, -height.toFloat())
        // Both start and end values are given, so ObjectAnimator only calls the wrapper's
        // setHeight on each frame.
        val anim = ObjectAnimator.ofInt(ViewWrapper(this), "height", this.height, 0)
        val set = AnimatorSet()
        set.duration = 600
        set.playTogether(transY, anim)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                this@GrowthRewardView.visibility = View.GONE
                initCallback?.invoke(false)
            }
        })
        set.start()
    }


    /** Exposes the layout params size as animatable properties. */
    private class ViewWrapper(private val view: View) {

        fun getHeight(): Int {
            return view.layoutParams.height
        }

        fun setHeight(height: Int) {
            view.layoutParams.height = height
            view.requestLayout()
        }

        fun getWidth(): Int {
            return view.layoutParams.width
        }

        fun setWidth(width: Int) {
            view.layoutParams.width = width
            view.requestLayout()
        }
    }

    /**
     * Receives true when the reward is shown, and false when the load fails, the reward is
     * unavailable or the hide animation ends.
     */
    private var initCallback: ((Boolean) -> Unit)? = null

    fun setInitCallback(call: ((Boolean) -> Unit)?) {
        initCallback = call
    }

    /**
     * Both calls use the same path. GET checks availability and POST claims the reward.
     */
    @Keep
    interface MRewardApi {
        @GET("v6/reward/receive/subject/{id}")
        fun getAvailableSubject(@Path("id") id: String): Flowable<ResponseBody<RewordSubject>>

        @POST("v6/reward/receive/subject/{id}")
        fun getReceiveSubject(@Path("id") id: String): Flowable<ResponseBody<String>>

    }


}
