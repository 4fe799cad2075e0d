package com.qualeno.business.net

import com.qualeno.business.IView
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.framework.rx.ioMain
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * switches the response flow to io/main threads and unwraps each [ResponseBody] into its data
 */
fun <E> Flowable<ResponseBody<E>>.toWscnResponse(): Flowable<E> = this.ioMain().lift(WSCNRespFlow<E>())

/**
 * subscribes with a [WSCNSubscriber] bound to the given view
 */
fun <E : Any> Flowable<E>.subscribeWithView(view: IView? = null, onNext: (E) -> Unit): Disposable = this.subscribeWith(object : WSCNSubscriber<E>(view) {
    // Errors are not passed to the lambda; they go through WSCNSubscriber's onError handling.
    override fun onNext(t: E) {
        onNext.invoke(t)
    }
})

/**
 * the call form the comment and article code uses: [flowable] subscribed with a [WSCNSubscriber] bound to [view];
 * [onError], when given, also receives the error's message
 */
fun <E : Any> subscribeWithView(flowable: Flowable<E>, view: IView?, onError: ((String) -> Unit)? = null, onNext: (E) -> Unit = {}): Disposable =
        flowable.subscribeWith(object : WSCNSubscriber<E>(view) {
            override fun onNext(t: E) {
                onNext.invoke(t)
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                onError?.invoke(t?.message ?: "")
            }
        })
