/*
 * Turns a stream of raw strings into a stream of typed lists. Each string is converted by
 * WowsLifter.convert2List, using the "items" key and the given class, and the result is emitted
 * downstream. Subscribe, complete and error signals pass through unchanged.
 */
package com.qualeno.meepo.market.util

import com.qualeno.meepo.bean.WowsLifter

import io.reactivex.FlowableOperator

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class WowsListLifter<T>(clz : Class<T>) : FlowableOperator<List<T>, String> {

    private var itemClass = clz

    override fun apply(observer: Subscriber<in List<T>>): Subscriber<in String> {
        return object : Subscriber<String> {
            override fun onNext(o: String?) {
                convertAndEmit(o)
            }

            fun convertAndEmit(o: String?) {
                // One list is emitted for each string received. An exception thrown by the
                // conversion escapes onNext rather than becoming an onError signal.
                var con = WowsLifter.convert2List(o, "items", itemClass)
                observer?.onNext(con)
            }

            override fun onComplete() {
                observer?.onComplete()
            }

            override fun onSubscribe(s: Subscription?) {
                observer?.onSubscribe(s)
            }

            override fun onError(t: Throwable?) {
                observer?.onError(t)
            }
        }
    }
}
