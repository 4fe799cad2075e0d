/*
 * Global set of bridge classes rather than instances. Duplicates collapse into one entry,
 * getBridgeClasses returns the live unsynchronized set, and clear empties it.
 */
package com.qualeno.framework.widget.webview.js

object NativeJsBridgeManager{

    private val bridgeClasses = HashSet<Class<*>>()

    fun getBridgeClasses(): HashSet<Class<*>>{
        return bridgeClasses
    }
    fun <T : INativeJsBridge> register(bridge :Class<T>) {
        bridgeClasses.add(bridge)
    }

    fun clear() {
        bridgeClasses.clear()
    }
}
