/*
 * Shows a subject's special column as a collapsing header over a two-page tab pager, with share
 * and follow actions in the toolbar. The subject arrives as JSON in the fragment arguments and is
 * parsed in onViewCreated into the shared subject field, which the pager adapter, header, footer
 * and follow button all read. Follow changes are not applied on click; they come back as bus
 * events subscribed in onAttach, which update subject and then the button. The pager also jumps
 * back to its first page when the matching bus event arrives.
 */
package com.qualeno.meepo.ui.subject.detail

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_subject_column_special.*
import unnamed.getColor
import unnamed.getStatusBarHeight
import kotlin.math.abs

class SubjectSpecialColumnFragment : BusinessFragment<IPresenterLifecycle>() {

    private var subject: SubjectV2? = null

    private var pagerAdapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Options-menu participation is requested before the base onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? AppCompatActivity)?.let {
            LightStatusBarCompat.setLightStatusBar(it.window, false)
        }

        // subject is only parsed in onViewCreated, so an event that arrives before then hits a
        // null subject and changes nothing.
        context?.subscribeAllEvents {
            when (it.action) {
                // follow state of a subject changed
                EventID.EVENT_50001 -> {
                    val event = it.params as? SubjectFollowEvent
                    val subjectId = event?.id
                    // TextUtils.equals compares by content and tolerates null ids, so only events
                    // for this fragment's subject id update the label.
                    if (TextUtils.equals(subjectId, subject?.id)) {
                        subject?.following = event?.isFollow
                        updateFollowButton()
                    }
                }
                // back to the first page
                EventID.EVENT_50100 -> {
                    viewpager.setCurrentItem(0, false)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(subject: SubjectV2) =
                SubjectSpecialColumnFragment().apply {
                    // Both the id and the full JSON are stored, but onViewCreated reads only the
                    // "subject" key.
                    arguments = bundleOf("id" to subject.id,
                            "subject" to subject.toJson())
                }
    }

    private inner class Adapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        /**
         * Each page is built from subject with !!, so getItem throws if the arguments held no
         * parsable subject.
         */
        override fun getItem(i: Int): Fragment {
            return when (i) {
                0 -> {
                    SubjectColumnIntroductionFragment.newInstance(subject!!)
                }
                1 -> {
                    SubjectColumnMessageListFragment.newInstance(subject!!)
                }
                else -> {
                    SubjectColumnMessageListFragment.newInstance(subject!!)
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> {
                    "栏目介绍"
                }
                1 -> {
                    "全部内容"
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * With a fixed count of 2, only positions 0 and 1 are ever requested, so the else branches
         * in getItem and getPageTitle are not reached by the pager.
         */
        override fun getCount(): Int {
            return 2
        }


    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subject_column_special, container, false)
    }

    override fun onViewCreated(view: View) {
        pagerAdapter = Adapter(childFragmentManager)
        viewpager.adapter = pagerAdapter
        tab.setupWithViewPager(viewpager)
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Page selections, including the initial setCurrentItem and taps, go through
            // setupWithViewPager, so each selection of tab 0 or 1 is tracked here.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        TrackMultiple.trackClick("Subject_Banner_Subscription_Click")
                    }
                    1 -> {
                        TrackMultiple.trackClick("Subject_MsgTab_Click")

                    }
                }
            }
        })

        // The cast assumes the parent layout gives holder_over margin params; the top margin
        // pushes it down by the status bar height.
        holder_over.layoutParams?.let {
            val marginLayoutParams = it as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = context!!.getStatusBarHeight()
        }
        holder_over.requestLayout()

        toolbar.attachToActivity(activity as AppCompatActivity)

        arguments?.getString("subject")?.let {
            subject = it.parseObject(SubjectV2::class.java)
        }
        subject?.let {
            header_view.setData(it)
            footer_view.setData(it)
            updateFollowButton()
            // Subscribed users start on the content tab (1), others on the introduction tab (0),
            // without animation.
            if (it.isSubscribed) {
                viewpager.setCurrentItem(1, false)
            } else {
                viewpager.setCurrentItem(0, false)
            }
        }

        // fade the header while scrolling; show the title and follow button once fully collapsed
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Updates are posted to run after the current layout pass. The views are reached
                // with ?. because the callback can run after the view is gone.
                appbar.post {

                    // For a totalScrollRange of 300 and a verticalOffset of -150, percent is 1 -
                    // 0.5 = 0.5; at -300 it reaches 0, so the header is fully transparent.
                    val percent = 1 - abs(verticalOffset * 1f / appBarLayout!!.totalScrollRange)
                    header_view?.setContentAlpha(percent)

                    // The title and follow button appear only when the offset equals the full
                    // scroll range, meaning the bar is fully collapsed. At any other offset the
                    // title becomes a single space and the button is hidden.
                    if (abs(verticalOffset) == abs(appBarLayout.totalScrollRange)) {
                        toolbar?.setTitle(subject?.title)
                        action_flow?.apply {
                            visibility = View.VISIBLE
                        }
                    } else {
                        toolbar?.setTitle(" ")
                        action_flow?.apply {
                            visibility = View.INVISIBLE
                        }

                    }
                }
            }
        })
        action_share.setOnClickListener {
            subject?.let {
                BusinessShareTrack.trackEvent("Subject_Top_Share_Click")
                val provider =
                        ShareParamsProvides.createSubjectParams(
                                it
                        )
                // Sharing is not handled here; a share event carrying the subject's params is
                // posted on RxBus for another part of the app to handle.
                RxBus.post(ShareEventBusiness(provider))
            }
        }
        action_flow.setOnClickListener {
            subject?.let {
                // The current following flag is passed so the presenter can decide whether to
                // follow or unfollow. The label changes only when the resulting follow event
                // returns through onAttach's subscription.
                BusinessPresenter.followSubject(
                        it.id, it.following
                )
            }
        }
    }

    /**
     * A followed subject shows "已关注" in grey_hint; otherwise it shows "关注" in colorAccent. Nothing
     * changes while subject is null.
     */
    private fun updateFollowButton() {
        subject?.let {
            if (it.following) {
                action_flow.text = "已关注"
                action_flow.setTextColor(getColor(activity as Context, R.color.grey_hint))
            } else {
                action_flow.text = "关注"
                action_flow.setTextColor(getColor(activity as Context, R.color.colorAccent))
            }
        }
    }

    /**
     * The override only calls through to the base class and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
