/*
 * Loads pages of subjects for three category listings, by tag, hot follow and premium, and passes
 * each page to an IBusinessListView through showList. Each request sends a mark cursor and a fixed
 * page size of 15. The third showList argument is true when the next mark returned equals the mark
 * that was sent, meaning the cursor did not advance. The tag and premium loads rewrite
 * isSubscribable on every item before the view sees it. Each subscription is tied to the presenter
 * through bindTo.
 */
package com.qualeno.meepo.business.category

import android.text.TextUtils
import android.util.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectApi

class CategoryListPresenter(view: IBusinessListView<SubjectV2>) : AbsPresenters<IBusinessListView<SubjectV2>>(view) {


    private val api = ApiFactory.create(SubjectApi::class.java)

    /**
     * The default only covers an omitted argument; an explicit null is turned into "time" by the
     * elvis below, so loadCategoryList("7", null, null) still sends sortby "time".
     */
    fun loadCategoryList(id: String, mark: String?, sort: String? = "time") {
        val subjectDataPublisher = api.getSubjectsByTag(id, mark, limit = 15, sortby = sort ?: "time").toWscnResponse().map {
            // Every subject from a tag listing is marked not subscribable, whatever the server
            // sent.
            for (i in it.subjects) {
                i.isSubscribable = false
            }
            it
        }
        subjectDataPublisher.subscribeWithView(getView()) {
            // Each page is logged in full as JSON.
            Log.d("CategoryListPresenter",it.toJson())
            // TextUtils.equals treats two nulls as equal, so a first request with mark null that
            // returns next_mark null also yields true.
            getView()?.showList(it.subjects, it.next_mark, TextUtils.equals(mark, it.next_mark))
        }.bindTo(this)
    }


    /**
     * Unlike the other two loads, this one sends no sort and has no map step, so isSubscribable
     * stays as returned.
     */
    fun loadCategoryHotFollow(mark: String?) {
        api.getHotFollowSubjects(mark, limit = 15).toWscnResponse().subscribeWithView(getView()) {
            getView()?.showList(it.items, it.nextMark, TextUtils.equals(mark, it.nextMark))
        }.bindTo(this)
    }

    fun loadCategoryPremium(mark: String?, sort: String? = "time") {
        val subjectDataPublisher = api.getPremiumSubjects(mark, limit = 15, sortby = sort ?: "time").toWscnResponse().map {
            // Premium subjects are all forced to subscribable, the opposite of the tag listing.
            for (i in it.items) {
                i.isSubscribable = true
            }
            it
        }
        subjectDataPublisher.subscribeWithView(getView()) {
            getView()?.showList(it.items, it.nextMark, TextUtils.equals(mark, it.nextMark))
        }.bindTo(this)
    }
}
