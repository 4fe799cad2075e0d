/*
 * Loads headline pages for a list view: loadHeadlines asks ToutiaoApi for 5 items for the given
 * mark, maps the reply through toWscnResponse and subscribes a DefaultWSCNListSubscriber that is
 * built on the presenter's view.
 */
package com.qualeno.meepo.toutiao.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IListResultView
import com.qualeno.business.net.DefaultWSCNListSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.api.ToutiaoApi

class ToutiaoPresenter(view: IListResultView<Headline>) : AbsPresenters<IListResultView<Headline>>(view) {
    private var api: ToutiaoApi = ApiFactory.create(ToutiaoApi::class.java)

    fun loadHeadlines(mark: String) {
        api.getHeadlineList(mark,5).toWscnResponse().subscribeWith(DefaultWSCNListSubscriber(getView() as IListResultView<Headline>))
    }
}
