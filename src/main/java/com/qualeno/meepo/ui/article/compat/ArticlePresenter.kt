/*
 * Loads an article's raw JSON detail, shows both the raw string and the parsed Message on the
 * view, and then asks for a coupon suggestion only when the article is premium or its subject is
 * subscribable. loadArticle also records a read-history entry at the same time.
 * getRelatedListWithAI fetches comments and the first page of related messages in parallel and
 * hands both to the view together. loadRelatedPage fetches further related pages by token. Every
 * subscription is registered with the presenter through addTo(this), and each result goes to the
 * IArticleView given to the constructor.
 */
package com.qualeno.meepo.ui.article.compat

import android.annotation.SuppressLint
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IListResultView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.ReadData
import com.qualeno.meepo.business.content.AIContentApi
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.business.profile.ProfileApi
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.comment.business.api.CommentApi
import com.qualeno.meepo.wallet.core.WalletApi
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class ArticlePresenter(view: IArticleView) : AbsPresenters<ArticlePresenter.IArticleView>(view) {

    /**
     * The detail request and setArticleRead start together, so the read-history write does not
     * wait for the detail to arrive.
     */
    fun loadArticle(id: String, subjectId: String) {
        ApiFactory.create(MessageApi::class.java)
            .getMessageRawDetail(id, subjectId)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<Any>(view) {
                override fun onNext(o: Any) {
                    // The payload is cast to a nullable String, so handleArticle skips a null body
                    // without showing anything.
                    handleArticle(o as String?)
                }

                fun handleArticle(s: String?) {
                    s?.let {
                        // The unparsed JSON reaches the view before parsing, and showMessage
                        // follows with the parsed Message.
                        view?.showArticleJson(it)
                        val message = it.parseObject(Message::class.java)
                        view?.showMessage(message)
                        // Paid or subscribable content may come with a coupon offer
                        if (message.isPremium || message.fromSubject.isSubscribable) {
                            // The coupon request is chained from onNext, so it is issued only
                            // after the detail has arrived and been parsed.
                            loadCoupon(id, subjectId)
                        }
                    }
                }
            }).addTo(this)

        setArticleRead(id)
    }

    private fun loadCoupon(id: String, subjectId: String) {
        ApiFactory.create(WalletApi::class.java)
            .couponSuggest4Article(id, subjectId)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<Any>(view) {
                override fun onNext(o: Any) {
                    handleCoupon(o as ArticleCoupon?)
                }

                fun handleCoupon(coupon: ArticleCoupon?) {
                    // A null coupon means there is no offer, and showCoupon is not called.
                    coupon?.let {
                        view?.showCoupon(it)
                    }
                }

            }).addTo(this)
    }

    /**
     * Both the success and error handlers are empty, so neither the result nor a failure of this
     * write ever reaches the view.
     */
    private fun setArticleRead(id: String) {
        ApiFactory.create(ProfileApi::class.java)
            .putReadHistory(id)
            .toWscnResponse()
            .subscribe({}, {})
            .addTo(this)
    }

    @SuppressLint("CheckResult")
    fun getRelatedListWithAI(id: String) {
        // An empty token requests the first page of related messages, and later pages go through
        // loadRelatedPage with a token.
        val relatedReq = ApiFactory.create(AIContentApi::class.java)
            .getRelatedMessage(id, "")
            .toWscnResponse()
            .onErrorReturn { ListRespResult<Message>() }
        val commentsReq = ApiFactory.create(CommentApi::class.java)
            .getCommentList(id)
            .toWscnResponse()
            .onErrorReturn { MessageCommentList() }

        // Both requests fall back to empty results, so the combined map is always delivered
        Flowable.zip(commentsReq, relatedReq, BiFunction<MessageCommentList, ListRespResult<Message>, MutableMap<String, *>> { t1, t2 ->
            mutableMapOf("comments" to t1, "related" to t2)
        }).applySchedulers()
            .subscribeWith(object : WSCNSubscriber<Map<String, *>>(view) {
                override fun onNext(o: Map<String, *>) {
                    handleResult(o)
                }

                fun handleResult(map: Map<String, *>?) {
                    map?.let {
                        // These casts depend on the keys written in the zip lambda, so a
                        // mismatched key yields null and the non-null cast throws.
                        val comments = (map["comments"] as MessageCommentList)
                        val related = (map["related"]) as ListRespResult<Message>
                        view?.showComments(comments, related)
                    }
                }
            }).addTo(this)
    }


    /**
     * No onErrorReturn is applied here, so a failed page goes to the subscriber's error path
     * instead of becoming an empty page.
     */
    fun loadRelatedPage(id: String, token: String) {
        ApiFactory.create(AIContentApi::class.java)
            .getRelatedMessage(id, token)
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<ListRespResult<Message>>(view) {
                override fun onNext(o: ListRespResult<Message>) {
                    handleRelated(o)
                }

                fun handleRelated(result: ListRespResult<Message>?) {
                    result?.run {
                        (view as IArticleView).showResult(items, nextToken)
                    }
                }
            }).addTo(this)
    }

    /**
     * This is the view contract the presenter drives, and it inherits the list callbacks from
     * IListResultView of Message.
     */
    interface IArticleView : IListResultView<Message> {

        fun showMessage(message: Message)

        fun showCoupon(coupon: ArticleCoupon)

        fun showComments(comments: MessageCommentList, related: ListRespResult<Message>)

        fun showArticleJson(json: String)

    }

    /**
     * Views that also display ReadData implement this extension of IArticleView.
     */
    interface IReadDataView : ArticlePresenter.IArticleView {

        fun showReadData(data: ReadData)

    }


}
