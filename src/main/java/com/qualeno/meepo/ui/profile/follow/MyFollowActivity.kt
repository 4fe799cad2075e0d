/*
 * Hosts two pages in a ViewPager with tabs: the followed subjects at position 0 and the followed
 * users at 1. The edit button switches to the subjects page and flips edit mode. setEditMode
 * passes that mode to the fragment held in subjectFragment and shows it in the button's label.
 */
package com.qualeno.meepo.ui.profile.follow

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.profile.follow.stark.FollowStarkFragment
import com.qualeno.meepo.ui.profile.follow.subject.FollowSubjectFragment

/**
 * My follows (/profile/follow, and the follow count of the profile screen): the followed subjects,
 * which can be edited in bulk, and the followed users.
 */
class MyFollowActivity : BusinessActivity<IPresenterLifecycle>() {

    /**
     * Replaced by the instance the pager actually uses, so edit mode reaches the page on screen.
     */
    private var subjectFragment = FollowSubjectFragment.newInstance()
    private var editMode = false

    override fun getLayoutId(): Int = R.layout.activity_my_follow

    override fun initView() {
        super.initView()
        setHeaderTitle("我的关注")
        val pager = findViewById<ViewPager>(R.id.viewpager)
        // Only the page in view is resumed; the other stays started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = if (position == 0) subjectFragment else FollowStarkFragment()
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                // After a recreation the pager reuses the fragment the manager kept instead of
                // calling getItem, so the field is pointed at that one.
                if (position == 0 && item is FollowSubjectFragment) subjectFragment = item
                return item
            }
            override fun getCount(): Int = 2
            override fun getPageTitle(position: Int): CharSequence =
                    getString(if (position == 0) R.string.p10_follow_subjects else R.string.p10_follow_people)
        }
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(pager)
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // Only subjects can be edited, so the pager moves to them first.
            pager.currentItem = 0
            setEditMode(!editMode)
        }
    }

    fun setHeaderTitle(title: String) {
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(title)
    }

    fun setEditMode(edit: Boolean) {
        editMode = edit
        subjectFragment.setEditMode(edit)
        findViewById<TextView>(R.id.tv_edit).setText(if (edit) R.string.p10_done else R.string.p10_edit)
    }
}
