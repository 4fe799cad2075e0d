/*
 * Loads pages of the user's favourite messages, structure reports and articles, 15 per request,
 * and passes each to the view's showList with the items, the next cursor and a last-page flag;
 * each call takes the cursor the previous page returned.
 */
package com.qualeno.meepo.business.profile

import android.text.TextUtils
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.business.kol.StarkApi
import io.reactivex.Flowable

class MyFavoritePresenterV2(view: IBusinessListView<Any>) : AbsPresenters<IBusinessListView<Any>>(view) {

    fun loadFavorMessages(mark: String?) {

        ApiFactory.create(MyFavoriteApi::class.java)
                .apply {
                    // Inside apply, this is the API object, so the presenter's view needs the
                    // qualified this.
                    subscribeWithView(getMyLikes(mark, 15).toWscnResponse(), this@MyFavoritePresenterV2.getView()) {
                        getView()?.apply {
                            // The last page is flagged when the returned next_mark equals the mark
                            // sent, e.g. mark "30" and next_mark "30".
                            showList(it.messages, it.next_mark, TextUtils.equals(mark, it.next_mark))
                        }
                    }
                }
    }

    fun loadFavorReports(cursor:String?) {
        var flowable = ApiFactory.create(MyFavoriteApi::class.java)
                .getFavorStructureReports(cursor, 15)

        subscribeWithView(flowable.toWscnResponse(), getView()) {
            // Last page when the cursor did not advance or the next one is null or empty; a null
            // cursor with a null nextCursor also counts as last.
            view?.showList(it.items, it.nextCursor,
                    TextUtils.equals(cursor, it.nextCursor) || TextUtils.isEmpty(it.nextCursor))
        }
    }

    fun loadFavorStarkArticles(cursor:String?){
        var flowable : Flowable<ResponseBody<ListRespResult<StarkArticle>>> = ApiFactory.create(StarkApi::class.java)
                .getMyFavorArticles(cursor, 15)

        subscribeWithView(flowable.toWscnResponse(), getView()) {
            view?.showList(it.items, it.nextCursor,
                    TextUtils.equals(cursor, it.nextCursor) || TextUtils.isEmpty(it.nextCursor))
        }
    }
}
