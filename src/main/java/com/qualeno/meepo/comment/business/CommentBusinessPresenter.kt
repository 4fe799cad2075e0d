/*
 * Runs single-comment actions (delete, report, like toggle) through CommentApi and announces them
 * on RxBus, and also holds a small shared text cache. Delete and report post their event and show
 * a toast only inside the success callback. toggleLike works the other way round: it changes the
 * comment object and posts its event before the request is sent. It then only logs the server
 * reply and records a tracking event.
 */
package com.qualeno.meepo.comment.business

import android.util.LruCache
import android.util.Log
import android.util.Pair
import com.qualeno.business.EventID
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.showToast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.CommentTrackTypeCompat
import com.qualeno.meepo.comment.business.api.CommentApi
import com.qualeno.track.TrackMultiple

object CommentBusinessPresenter {

    /**
     * The default LruCache sizeOf counts each entry as 1, so this holds up to 10240 entries and
     * evicts the least recently used one first.
     */
    private val textCache = LruCache<String, CharSequence>(10 * 1024)

    fun getCachedText(key: String): CharSequence? = textCache.get(key)

    /**
     * Returns the value previously stored under key; the text must be non-null because LruCache
     * rejects null keys and values with an exception.
     */
    fun putCachedText(key: String, text: CharSequence?): CharSequence? = textCache.put(key, text)

    fun onCommentSelected(comment: CommentContent) {
    }

    fun delete(comment: CommentContent) {//删除评论
        // The deletion event carries the same comment instance that was passed in.
        subscribeWithView(ApiFactory.create<CommentApi>(CommentApi::class.java).delete(comment.id.toString(), comment.commentType).toWscnResponse(), null) {
            RxBus.post(EventID.EVENT_90004, comment)
            showToast("删除成功")
        }
    }

    fun report(comment: CommentContent) {
        subscribeWithView(ApiFactory.create<CommentApi>(CommentApi::class.java).report(comment.id.toString(), comment.commentType).toWscnResponse(), null) {
            RxBus.post(EventID.EVENT_90003, comment)
            showToast("举报成功")
        }
    }

    /**
     * For example, with liked=true and likeCount=5 the comment becomes liked=false and
     * likeCount=4, EVENT_90002 is posted, and unlike is called with tracking type "off".
     */
    fun toggleLike(comment: CommentContent) {

        val isLike: String
        val observable = if (comment.liked) {
            comment.liked = !comment.liked
            comment.likeCount = comment.likeCount - 1
            RxBus.post(EventID.EVENT_90002, comment)
            isLike = "off"
            ApiFactory.create<CommentApi>(CommentApi::class.java).unlike(comment.id.toString(), comment.commentType)
        } else {
            comment.likeCount = comment.likeCount + 1
            comment.liked = !comment.liked
            RxBus.post(EventID.EVENT_90002, comment)
            isLike = "on"
            ApiFactory.create<CommentApi>(CommentApi::class.java).like(comment.id.toString(), comment.commentType)
        }
        // The local flip and event have already happened by this point, and this callback only
        // logs the response.
        subscribeWithView(observable.toWscnResponse(), null) {
            Log.d("CommentBusinessPresenter", it)
        }


        // Maps the comment's extra type to the value reported in the like-click tracking event.
        val trackType = CommentTrackTypeCompat.toTrackType(comment.extra.type)//埋点需要
        TrackMultiple.trackEventPairs("Comment_Like_Click", Pair("function", trackType), Pair("type", isLike))
    }
}
