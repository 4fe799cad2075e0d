/*
 * Unwraps each server ResponseBody into its data for the downstream subscriber, and turns a null
 * body or a non-success code into an error. Subscription, completion and upstream errors are
 * passed through unchanged.
 */
package com.qualeno.business.net

import com.qualeno.business.net.common.CompatErrCode
import com.qualeno.business.net.common.ResponseBody
import io.reactivex.FlowableOperator
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 *class: [WSCNRespFlow]
 *
 *class-comment: unwraps a [ResponseBody] into its data, or into an [ApiException] when the code is not a success.
 *
 */
class WSCNRespFlow<E> : FlowableOperator<E, ResponseBody<E>> {
    override fun apply(observer: Subscriber<in E>): Subscriber<in ResponseBody<E>> {
        return object : Subscriber<ResponseBody<E>> {
            override fun onNext(o: ResponseBody<E>?) {
                dispatchBody(o)
            }

            override fun onComplete() {
                observer.onComplete()
            }

            override fun onSubscribe(s: Subscription?) {
                observer.onSubscribe(s)
            }

            fun dispatchBody(body: ResponseBody<E>?) {
                if (body == null) {
                    observer.onError(NullPointerException("WSCNRespFlow,Empty Response..."))
                } else {
                    // Only code 20000 counts as success. For example, code 444 becomes
                    // ApiException(444, message) after CompatErrCode may replace the message.
                    if (body.code == Code.successCode) {
                        observer.onNext(body.data)
                    } else {
                        // The replaced message is written back into the body, so the body and the
                        // exception carry the same text.
                        body.message = CompatErrCode.replaceErrorMsg(body.code,body.message)
                        observer.onError(ApiException(body.code, body.message))
                    }
                }
            }

            override fun onError(t: Throwable?) {
                observer.onError(t)
            }
        }
    }
}
