/*
 * Keeps the API URLs in one process-wide map keyed by the urlKey constants. setUrl fills the map
 * and getUrl reads it.
 */
package com.qualeno.business.net

import java.util.HashMap

/**
 *class: [ApiUrlManager]
 *
 *class-comment: keeps the api urls, each under its own int key.
 *
 */
class ApiUrlManager {

    companion object {
        const val urlKey0 = 0

        const val urlKey1 = 1

        const val urlKey2 = 2

        const val urlKey3 = 3

        const val urlKey4 = 4

        const val urlKey5 = 5

        const val urlKey6 = 6

        const val urlKey7 = 7

        const val urlKey8 = 8

        private val urlMap = HashMap<Int, String>()

        @JvmStatic
        fun getUrl(key: Int): String {
            // A key that was never set throws NullPointerException, so each key must be set before
            // it is first read.
            return urlMap[key] ?: throw NullPointerException()
        }

        @JvmStatic
        fun setUrl(key: Int, url: String) {
            urlMap[key] = url
        }
    }

}
