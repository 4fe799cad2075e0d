/*
 * Both loads build a Retrofit call and hand it to one show step. show unwraps the response, gives
 * the page to the bound view, and ties the subscription to this presenter through bindTo. The
 * cursor passed to showList is the one that asks for the following page.
 */
package com.qualeno.meepo.business.center

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.comment.CommentContent
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The message centre's comment lists: comments to the user (replies to theirs) and comments by the
 * user, a page of 15 from the cursor (empty for the first page). The paths are the project's own.
 */
class NotifyCommentsPresenter(view: IBusinessListView<CommentContent>) : AbsPresenters<IBusinessListView<CommentContent>>(view) {

    interface Api {
        @GET("comments/mine/received")
        fun getReceivedComments(@Query("cursor") cursor: String?, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<CommentContent>>>

        @GET("comments/mine/sent")
        fun getSentComments(@Query("cursor") cursor: String?, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<CommentContent>>>
    }

    private val api = ApiFactory.create(Api::class.java)

    fun loadMineReplyComments(cursor: String?) = show(api.getReceivedComments(cursor, 15))

    fun loadMyRepliedComments(cursor: String?) = show(api.getSentComments(cursor, 15))

    private fun show(page: Flowable<ResponseBody<ListRespResult<CommentContent>>>) {
        page.toWscnResponse().subscribeWithView(getView()) {
            // A null or empty nextCursor marks the last page, so showList gets "" and true;
            // nextCursor "abc" gives "abc" and false. getView() is nullable because the view can
            // be gone when the page arrives.
            getView()?.showList(it.items, it.nextCursor ?: "", it.nextCursor.isNullOrEmpty())
        }.bindTo(this)
    }
}
