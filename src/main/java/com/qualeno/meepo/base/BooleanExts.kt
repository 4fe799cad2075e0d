/*
 * then hands back its receiver so otherwise can chain on it; both are inline, so no lambda object
 * is created.
 */
package com.qualeno.meepo.base

/** `flag.then { … }.otherwise { … }`: the first block runs when the flag is true, the second when it is false. */
inline fun Boolean.then(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

inline fun Boolean.otherwise(block: () -> Unit) {
    if (!this) block()
}
