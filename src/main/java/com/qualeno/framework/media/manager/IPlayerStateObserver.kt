/*
 * Adapts java.util.Observer to a typed callback: update casts the broadcast argument to
 * PlayerInstanceState and forwards it together with the source Observable.
 */
package com.qualeno.framework.media.manager

import java.util.Observable
import java.util.Observer

interface IPlayerStateObserver : Observer {
    fun onPlayerStateChanged(observable: Observable?, state: PlayerInstanceState?)
    override fun update(o: Observable?, arg: Any?) {
        onPlayerStateChanged(o, arg as PlayerInstanceState)
    }
}
