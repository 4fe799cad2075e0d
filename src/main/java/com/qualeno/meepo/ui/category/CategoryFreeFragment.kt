/*
 * Shows subject tags as swipeable pages, with a fixed first tag built at construction followed by
 * tags fetched from SubjectApi once the view exists. When the response arrives, every entry after
 * the fixed one is replaced, a new pager adapter is attached, and the indicator is rebuilt with
 * one icon view per tag. Page 0 holds the hot list, and every other page holds a list fragment
 * keyed by its tag id.
 */
package com.qualeno.meepo.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.tab.ViewPagerIndicatorCompat
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectTag
import com.qualeno.meepo.business.subject.SubjectApi
import com.qualeno.meepo.ui.category.view.CategoryIconView

import kotlinx.android.synthetic.main.fragment_category_free.*

class CategoryFreeFragment : BusinessFragment<IPresenterLifecycle>(){
    private val api by lazy { ApiFactory.create(SubjectApi::class.java) }
    // Shared by both inner adapters, so page count, page content and indicator icons all follow
    // this list; index 0 is the fixed tag.
    private var tags = mutableListOf<SubjectTag>()
    private var adapter: Adapter?=null
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_free, container, false)
    }
    // Runs during construction, so the fixed tag is already at index 0 before any response clears
    // or extends the list.
    init {
        tags.add( SubjectTag().apply {
            id=-1
            name="热门关注"
            icon= R.mipmap.ic_category_hot
        })
    }
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        api.getSubjectTags().toWscnResponse()
            .subscribeWithView(this@CategoryFreeFragment) {
                // Clearing subList(1, size) keeps the fixed tag and drops tags from any earlier
                // response, so a repeat response does not duplicate pages; with 5 entries, the
                // list shrinks to 1 before addAll.
                tags.subList(1, tags.size).clear()
                tags.addAll(it.items)
                adapter=Adapter(childFragmentManager)
                view_pager.adapter = adapter
                adapter?.notifyDataSetChanged()
                // A limit equal to the tag count keeps every page alive once created, instead of
                // only the neighbours of the current page.
                view_pager.offscreenPageLimit = tags.size
                pager_indicator.setIndicatorAdapter(IndicatorAdapter())
                // Must come after the pager has its adapter and the indicator has its own adapter,
                // because both read the tag list; selection starts on page 0.
                pager_indicator.setViewPager(view_pager, 0)
            }
    }

    private inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        // The first page is the fixed "hot" tag added in init
        override fun getItem(position: Int): Fragment {
            // A tag with id 12 becomes the argument "12".
            return if (position==0) CategoryHotListFragment() else CategoryListFragment.newInstance(tags[position].id.toString())
        }

        override fun getCount(): Int {
            return tags.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The title is only the position number, since the indicator draws each page as a
            // CategoryIconView.
            return position.toString()
        }
    }
    inner class IndicatorAdapter : ViewPagerIndicatorCompat.ViewPagerIndicatorAdapter {

        override fun createIndicatorView(pager: ViewPager?, position: Int): ViewPagerIndicatorCompat.IndicatorView {
            // Throws if the pager is null.
            val context = pager?.context!!
            val view = CategoryIconView(context)
            view.setData(tags[position])
            return view
        }
    }

}
