/*
 * Subscribes once, at construction, to RxBus. Each event is delivered on the main thread to every
 * listener added so far, and the subscription is tied to the owner through bindTo. Listeners are
 * only added, never removed. The four add methods are aliases that return the helper for chaining.
 */
package com.qualeno.framework.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the [RxBus] events to its listeners for as long as its owner (a view, screen or context)
 * lives; see [Disposables].
 */
class XGBLifeHelper(owner: Any) {
    /**
     * A copy-on-write list lets a listener be added while an event is being delivered. A listener
     * added that way is first called for the next event.
     */
    private val listeners = CopyOnWriteArrayList<OnXGBLifeAdapter>()

    init {
        RxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { event -> listeners.forEach { it.onBusEvent(event) } }.bindTo(owner)
    }

    fun addListener(listener: OnXGBLifeAdapter): XGBLifeHelper {
        listeners.add(listener)
        return this
    }

    fun addToWatchList(listener: OnXGBLifeAdapter) = addListener(listener)

    fun setListener(listener: OnXGBLifeAdapter) = addListener(listener)

    fun setOnXGBLifeListener(listener: OnXGBLifeAdapter) = addListener(listener)

    /** Receives each bus event; by default passes it on to [onEvent]. */
    open class OnXGBLifeAdapter {
        open fun onBusEvent(bus: RxBusEvent) {
            onEvent(bus)
        }

        open fun onEvent(bus: RxBusEvent) {
        }
    }
}
