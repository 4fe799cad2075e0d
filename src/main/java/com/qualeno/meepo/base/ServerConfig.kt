/*
 * Extension functions that subscribe to the app-wide RxBus stream and pass only selected
 * RxBusEvent actions to a callback supplied by the caller. Each function builds one Consumer that
 * casts every bus item to RxBusEvent, filters on EventID, and calls the callback with the event,
 * its String params, or a login flag. The Disposable is then passed to bindLifecycle with the
 * receiver. Every item posted on RxBus must be an RxBusEvent, because the casts throw on any other
 * type.
 */
package com.qualeno.meepo.base

import android.content.Context
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.base.purchase.PurchaseButton
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Calls action with true for EVENT_10000 and false for EVENT_10001, and ignores every other
 * action. It returns the receiver for chaining; the !! throws on a null receiver, so the result is
 * never null.
 */
fun <T> T.bindLoginStatus(action: (Boolean) -> Unit): T? {
    val s: Disposable = RxBus.toObservable()
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    onEvent(t as RxBusEvent)
                }

                internal fun onEvent(event: RxBusEvent) {
                    // 10000 signals a login, 10001 a logout
                    if (event.action == EventID.EVENT_10000 || event.action == EventID.EVENT_10001) {
                        action(event.action == EventID.EVENT_10000)
                    }
                }
            })
    s.bindLifecycle(this!!)
    return this
}

/**
 * Forwards the params of each EVENT_88888 as a String; if params is not a String, the cast throws
 * inside the subscriber.
 */
fun <T> T.bindStringEvent(action: (String) -> Unit): T {
    val s: Disposable = RxBus.toObservable()
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    onEvent(t as RxBusEvent)
                }

                internal fun onEvent(event: RxBusEvent) {
                    when (event.action) {
                        EventID.EVENT_88888 -> {
                            action(event.params as String)
                        }
                    }
                }
            })
    s.bindLifecycle(this!!)
    return this
}

/**
 * Passes EVENT_88884 and EVENT_88885 events through unchanged. With the default null callback the
 * subscription still exists but does nothing.
 */
fun Context.subscribeAdClickEvents(actionFunc: ((RxBusEvent) -> Unit)? = null) {
    val s: Disposable = RxBus.toObservable()
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    onEvent(t as RxBusEvent?)
                }

                internal fun onEvent(event: RxBusEvent?) {
                    if (event == null) return
                    when (event.action) {
                        EventID.EVENT_88884,
                        EventID.EVENT_88885 -> {
                            actionFunc?.invoke(event)
                        }
                    }
                }
            })
    s.bindLifecycle(this)
}
/**
 * Uses the same filter pattern for EVENT_88881 through EVENT_88883. Actions 88881 and 88882 are
 * also handled by registerPurchase, so both subscribers react to them.
 */
fun Context.subscribeAdEvents(actionFunc: ((RxBusEvent) -> Unit)? = null){
    val s: Disposable = RxBus.toObservable()
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    onEvent(t as RxBusEvent?)
                }

                internal fun onEvent(event: RxBusEvent?) {
                    if (event == null) return
                    when (event.action) {
                        EventID.EVENT_88881,
                        EventID.EVENT_88882,
                        EventID.EVENT_88883 -> {
                            actionFunc?.invoke(event)
                        }
                    }
                }
            })
    s.bindLifecycle(this)

}
/**
 * Has no action filter: every non-null event reaches actionFunc.
 */
fun Context.subscribeAllEvents(actionFunc: ((RxBusEvent) -> Unit)? = null) {
    val s: Disposable = RxBus.toObservable()
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    onEvent(t as RxBusEvent?)
                }

                internal fun onEvent(event: RxBusEvent?) {
                    if (event == null) return
                    actionFunc?.invoke(event)
                }
            })
    s.bindLifecycle(this@subscribeAllEvents)
}

/**
 * Routes the purchase params to onMessagePurchase or onSubscribePurchase. Either may be null, and
 * then the event is dropped.
 */
fun PurchaseButton.registerPurchase() {
    val s: Disposable = RxBus.toObservable().subscribe(object : Consumer<Any> {
        override fun accept(t: Any) {
            dispatchPurchaseEvent(t as RxBusEvent)
        }

        // 88881: message purchase, 88882: subscription purchase
        private fun dispatchPurchaseEvent(bus: RxBusEvent) {
            when (bus.action) {
                EventID.EVENT_88881 -> onMessagePurchase?.invoke(bus.params as String)
                EventID.EVENT_88882 -> onSubscribePurchase?.invoke(bus.params as String)
            }
        }
    })
    s.bindLifecycle(this)
}

/**
 * Reacts only to EVENT_88882 and passes its params, cast to String, to action.
 */
fun Context.registerPurchase(action: (String) -> Unit) {
    val s: Disposable = RxBus.toObservable().subscribe(object : Consumer<Any> {
        override fun accept(t: Any) {
            dispatchPurchaseEvent(t as RxBusEvent)
        }

        private fun dispatchPurchaseEvent(bus: RxBusEvent) {
            when (bus.action) {
                EventID.EVENT_88882 -> action.invoke(bus.params as String)
            }
        }
    })
    s.bindLifecycle(this)
}
