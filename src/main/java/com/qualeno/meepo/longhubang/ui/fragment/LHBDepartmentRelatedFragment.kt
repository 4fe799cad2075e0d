/*
 * Shows one department's related data split into four period tabs, each backed by its own child
 * fragment built for the stored id with the period code "1m", "3m", "6m" or "1y". The id is read
 * from the arguments in onViewCreated before the navigator shows page 0, because the adapter's
 * getItem reads bundleId at the moment it builds a child. A tab click switches the visible child
 * and also sends a tracking event carrying the period label.
 */
package com.qualeno.meepo.longhubang.ui.fragment

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.navigator.FragmentNavigator
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_lhb_department_related.*

class LHBDepartmentRelatedFragment : BusinessFragment<IPresenterLifecycle>(), OnTabSelectListener {

    private var navigator: FragmentNavigator? = null
    private lateinit var tabTitles: Array<String>

    companion object {
        private const val bundleIdKey = "key_bundle_id"

        fun newInstance(id: String): LHBDepartmentRelatedFragment {
            val fragment = LHBDepartmentRelatedFragment()
            // The literal key has to match bundleIdKey, which onViewCreated uses to read the id
            // back; changing only one of them leaves bundleId empty.
            fragment.arguments = bundleOf("key_bundle_id" to id)
            return fragment

        }
    }

    private var bundleId: String = ""

    private val adapter = object : FragmentNavigatorAdapter {

        // These keys feed only getPageTitle; the tab strip shows the strings from
        // R.array.lhb_depts_related_tab instead.
        var tabTitles: Array<String> = arrayOf("lhb_depts_related_1m", "lhb_depts_related_3m", "lhb_depts_related_6m", "lhb_depts_related_1y")

        override fun getItem(position: Int): Fragment {
            // Any position outside 0..3 falls back to the "1m" child rather than failing.
            return when (position) {
                0 -> LHBDeptsRelatedChildFragment.newInstance(bundleId, "1m")
                1 -> LHBDeptsRelatedChildFragment.newInstance(bundleId, "3m")
                2 -> LHBDeptsRelatedChildFragment.newInstance(bundleId, "6m")
                3 -> LHBDeptsRelatedChildFragment.newInstance(bundleId, "1y")
                else -> LHBDeptsRelatedChildFragment.newInstance(bundleId, "1m")

            }
        }

        override fun getPageTitle(position: Int): String {
            // Indexes the four-entry array directly, so it stays in range only while getCount
            // returns 4.
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return 4
        }

    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lhb_department_related, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        arguments?.let {
            bundleId = it.getString(bundleIdKey, "")
        }

        navigator = FragmentNavigator(childFragmentManager, adapter, R.id.fragment_container)

        tabTitles = resources.getStringArray(R.array.lhb_depts_related_tab)

        child_tab.setOnTabSelectListener(this)
        child_tab.setTabData(tabTitles)
        navigator?.showFragment(0)

    }

    override fun onTabSelect(position: Int) {
        navigator?.showFragment(position)
        // Period label reported with the tab click
        var string = when (position) {
            0 -> "1M"
            1 -> "3M"
            2 -> "6M"
            3 -> "1Y"
            else -> "1M"
        }
        TrackMultiple.trackEventPairs("Longhubang_Seat_Linkage_TAB_Click", Pair("type", string))
    }

    override fun onTabReselect(position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
