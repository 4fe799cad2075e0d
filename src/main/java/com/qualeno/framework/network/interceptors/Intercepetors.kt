/*
 * Holds the interceptor lists that clients read when built. Primary and secondary lists are
 * replaced wholesale on each set call, while tertiary ones accumulate. All three stay null until
 * first set.
 */
package com.qualeno.framework.network.interceptors

import okhttp3.Interceptor

/**
 * The interceptors every API client gets (see OkGo.buildClient): primary and secondary ones as
 * application interceptors, in that order, and tertiary ones as network interceptors.
 */
object Intercepetors {
    @JvmStatic
    val instance: Intercepetors get() = this

    var primaryInterceptors: List<Interceptor>? = null
        private set
    var secondaryInterceptors: List<Interceptor>? = null
        private set
    var tertiaryInterceptors: MutableList<Interceptor>? = null
        private set

    fun setPrimaryInterceptors(vararg interceptors: Interceptor) {
        primaryInterceptors = interceptors.toList()
    }

    fun setSecondaryInterceptors(vararg interceptors: Interceptor) {
        secondaryInterceptors = interceptors.toList()
    }

    fun addTertiaryInterceptors(vararg interceptors: Interceptor) {
        (tertiaryInterceptors ?: mutableListOf<Interceptor>().also { tertiaryInterceptors = it }).addAll(interceptors)
    }
}
