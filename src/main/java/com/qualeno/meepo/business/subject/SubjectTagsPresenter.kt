/*
 * Fetches slide bundles by URL for a tag screen and passes the items and their banner info to
 * ISubjectTagsView.showSlideBundle.
 */
package com.qualeno.meepo.business.subject

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.business.common.SlideApi

class SubjectTagsPresenter(view: SubjectTagsPresenter.ISubjectTagsView?) : AbsPresenters<SubjectTagsPresenter.ISubjectTagsView>(view) {
    val api by lazy { ApiFactory.create(SlideApi::class.java) }

    fun loadSlideBundle(url: String?) {
        // A null url sends no request and leaves the view untouched.
        if (url != null) {
            api.getTagSlides(url).toWscnResponse().subscribeWithView(view) {
                view?.showSlideBundle(it.items, it.info)
            }
        }
    }


    fun loadSlideBundleSecond(url: String?) {
        if (url != null) {
            api.getKolSlides(url).toWscnResponse().subscribeWithView(view) {
                var result = arrayListOf<Any>()
                // Info goes first at index 0 and the items follow, so two items give [info, item1,
                // item2]. Info is also passed separately as the trend argument.
                result.add(0, it.info)
                it.items.let {
                    result.addAll(it)
                }
                view?.showSlideBundle(result, it.info)
            }
        }
    }

    /**
     * Contract for the hosting screen. Both load methods call showSlideBundle with a list and the
     * banner.
     */
    interface ISubjectTagsView : IView {
        fun showSlideBundle(items: List<Any>, trend: SlideBanner)
    }


}
