/*
 * Process-wide registry that keeps the latest PlayerInstanceState per media path and relays
 * published states to registered observers through a single PlayerStateObservable.
 */
package com.qualeno.framework.media.manager

import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

object PlayerStateManager {
    private val states = ConcurrentHashMap<String, PlayerInstanceState >()
    private val observable = PlayerStateObservable()
    fun saveState(path : String, state : PlayerInstanceState){
        // The query string is stripped before keying, so "v.mp4?t=1" and "v.mp4?t=2" share one
        // entry; getState applies the same normalization.
        val parsePath = Uri.parse(path).buildUpon().clearQuery().build().toString()
        states.put(parsePath, state)
    }
    fun getState(path: String) : PlayerInstanceState{
        val parsePath = Uri.parse(path).buildUpon().clearQuery().build().toString()
        // A path with no entry yields a default instance (state 0, position 0) rather than null.
        return states.get(parsePath) ?: PlayerInstanceState()
    }

    fun addObserver(observer: IPlayerStateObserver){
        observable.addObserver(observer)
    }

    fun removeObserver(observer: IPlayerStateObserver){
        observable.deleteObserver(observer)
    }

    fun publishState(state: PlayerInstanceState){
        observable.notifyState(state)
    }
}
