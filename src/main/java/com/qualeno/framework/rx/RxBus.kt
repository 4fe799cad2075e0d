/*
 * Routes every post through one serialized subject. Action posts are wrapped in Event, and every
 * RxBusEvent is also remembered per action for the sticky stream. The post aliases all end in
 * post(Any).
 */
package com.qualeno.framework.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide event bus. Subscribers get the events posted after they subscribe; the sticky stream
 * first replays the last event posted for each action.
 */
object RxBus {
    /**
     * Serialized, so posts from several threads reach subscribers one at a time.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()
    private val sticky = ConcurrentHashMap<Int, RxBusEvent>()

    private class Event(private val action: Int, private val params: Any?) : RxBusEvent {
        override fun getAction(): Int = action
        override fun getParams(): Any? = params
        override fun toString(): String = "RxBusEvent(action=$action, params=$params)"
    }

    @JvmStatic
    fun post(event: Any) {
        // Only RxBusEvent values are remembered: one per action, the latest wins, and the map is
        // never cleared.
        if (event is RxBusEvent) sticky[event.action] = event
        bus.onNext(event)
    }

    @JvmStatic
    fun post(action: Int) = post(action, null)

    @JvmStatic
    fun post(action: Int, params: Any?) = post(Event(action, params))

    @JvmStatic
    fun postAction(action: Int, params: Any?) = post(action, params)

    @JvmStatic
    fun postEvent(action: Int, params: Any?) = post(action, params)

    /**
     * Other posted objects are filtered out here; subscribe with a type to get them.
     */
    @JvmStatic
    fun toObservable(): Observable<RxBusEvent> = bus.ofType(RxBusEvent::class.java)

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)

    @JvmStatic
    fun toStickyObservable(): Observable<RxBusEvent> =
            Observable.defer { Observable.fromIterable(ArrayList(sticky.values)).concatWith(toObservable()) }
}
