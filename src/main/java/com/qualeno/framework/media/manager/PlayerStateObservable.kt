/*
 * Wraps Observable so each notifyState marks the object changed first, without which
 * notifyObservers would deliver nothing.
 */
package com.qualeno.framework.media.manager

import java.util.Observable

class PlayerStateObservable : Observable(){
    fun notifyState(state : PlayerInstanceState){
        setChanged()
        notifyObservers(state)
    }
}
