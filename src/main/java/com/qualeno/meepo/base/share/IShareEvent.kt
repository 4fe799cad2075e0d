/*
 * Implemented by the event classes in ShareEvents; each one fixes its own action ID.
 */
package com.qualeno.meepo.base.share

/**
 * A share request posted on RxBus; ShareObserverCallback picks the branch by [action] and casts
 * [params] to what that branch shares.
 */
interface IShareEvent {
    val params: Any?
    val action: Int
}
