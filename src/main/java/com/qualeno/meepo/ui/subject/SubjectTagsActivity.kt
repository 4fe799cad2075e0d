/*
 * Loads the tag's slide bundle by the id extra. When showSlideBundle answers, the toolbar takes
 * the banner's title and the adapter gets the banner followed by the items.
 */
package com.qualeno.meepo.ui.subject

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.business.subject.SubjectTagsPresenter
import com.qualeno.meepo.ui.subject.adapter.SubjectTagsListAdapter

/**
 * Subjects under one tag (/slideShow/tag/:id): the tag's banner heads the list of its subjects.
 */
class SubjectTagsActivity : BusinessActivity<SubjectTagsPresenter>(), SubjectTagsPresenter.ISubjectTagsView {

    private val adapter by lazy { SubjectTagsListAdapter(this) }

    override fun onCreatePresenter(): SubjectTagsPresenter = SubjectTagsPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_subject_tags

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        findViewById<WSCNRecycler>(R.id.recyclerview).adapter = adapter
        presenter?.loadSlideBundle(intent.getStringExtra("id"))
    }

    override fun showSlideBundle(items: List<Any>, trend: SlideBanner) {
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(trend.title)
        // The banner is prepended, so the first row is the SlideBanner and the subjects follow;
        // for example, 5 items give 6 rows.
        adapter.setData(listOf<Any>(trend) + items, true)
    }
}
