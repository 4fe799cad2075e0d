/*
 * Chainable put helpers for HttpHeader that return the same map; the infix form takes
 * android.util.Pair.
 */
@file:JvmName("HttpHeaderKt")

package com.qualeno.framework.network

import android.util.Pair

infix fun HttpHeader.putHeader(pair: Pair<String, String>): HttpHeader {
    return putHeader(pair.first, pair.second)
}

fun HttpHeader.putHeader(key: String, value: String): HttpHeader {
    this.put(key, value)
    return this
}
