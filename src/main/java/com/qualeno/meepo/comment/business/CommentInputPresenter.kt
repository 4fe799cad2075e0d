/*
 * Posts a new comment or a reply through CommentPostApi, with each subscription bound to this
 * presenter's lifecycle. On success, the raw response string is parsed with fastjson and its
 * "result" field is read as a CommentContent. New comments are broadcast as EVENT_90001 and
 * replies as EVENT_90005, and in both cases the view receives the result through onCommentPosted.
 */
package com.qualeno.meepo.comment.business

import android.util.Log
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.subscribeWithLifecycle
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.bean.CommentReply
import com.qualeno.meepo.comment.business.api.CommentPostApi

/**
 * 评论输入
 */

class CommentInputPresenter(view: ICommentInputView?) : AbsPresenters<CommentInputPresenter.ICommentInputView>(view) {

    interface ICommentInputView : IView {
        fun onCommentPosted(commentContent: CommentContent)
    }

    fun postComment(type: String, id: String, content: String) {

        // The request body is a one-key JSON object, {"content": content}.
        val body = mapOf("content" to content)
        subscribeWithLifecycle(subscribeWithView(ApiFactory.create<CommentPostApi>(CommentPostApi::class.java).postComment(type, id, body).toWscnResponse(), view) {
            Log.d("CommentInputPresenter", it)
            // The success value is the raw response text, so it is parsed by hand here rather than
            // mapped to a bean.
            val jsonObject = JSON.parseObject(it)
            val comment = jsonObject.getObject("result", CommentContent::class.java)
            RxBus.post(EventID.EVENT_90001, comment)
            view?.onCommentPosted(comment)
        }, this)

    }

    /**
     * The reply body may be null, and it is passed to the API unchanged.
     */
    fun postReply(type: String, id: String, body: CommentReply?) {//评论回复

        subscribeWithLifecycle(subscribeWithView(ApiFactory.create<CommentPostApi>(CommentPostApi::class.java).postReply(type, id, body).toWscnResponse(), view) {
            Log.d("CommentInputPresenter", it)
            val jsonObject = JSON.parseObject(it)
            val comment = jsonObject.getObject("result", CommentContent::class.java)
            RxBus.post(EventID.EVENT_90005, comment)
            view?.onCommentPosted(comment)
        }, this)
    }
}
