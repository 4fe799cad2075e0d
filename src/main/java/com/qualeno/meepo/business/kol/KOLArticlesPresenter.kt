/*
 * Loads a page of articles for an account id through StarkApi and hands it to the list view. Each
 * call builds a fresh API instance, requests up to 15 items after the given cursor with an
 * optional filter, and reports the items, the next cursor and whether paging has ended.
 */
package com.qualeno.meepo.business.kol

import android.text.TextUtils
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.kol.StarkArticle

class KOLArticlesPresenter(view: IKOLArticlesView?) : AbsPresenters<KOLArticlesPresenter.IKOLArticlesView>(view) {
    interface IKOLArticlesView : IBusinessListView<StarkArticle>

    fun loadArticleList(id:Long, cursor: String?, filter: String? = null) {
        val api = ApiFactory.create(StarkApi::class.java)
        /**
         * Example: passing cursor "a" and getting nextCursor "a" back ends the list, as does a
         * null or empty nextCursor.
         */
        api.getVArticles(id, filter, cursor, 15).toWscnResponse().subscribeWithView(view) { result ->
            // the list is complete when the cursor did not advance or is empty
            view?.showList(result.items, result.nextCursor,
                    TextUtils.equals(cursor, result.nextCursor) || TextUtils.isEmpty(result.nextCursor))
        }
    }
}
