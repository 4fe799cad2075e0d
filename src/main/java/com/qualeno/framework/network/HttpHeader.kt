/*
 * Header names mapped to values and kept in insertion order; entries just returns the parent's
 * set.
 */
package com.qualeno.framework.network

class HttpHeader : LinkedHashMap<String,String>() {

    override val entries: MutableSet<MutableMap.MutableEntry<String,String>>
        get() {
            return super.entries
        }
}
