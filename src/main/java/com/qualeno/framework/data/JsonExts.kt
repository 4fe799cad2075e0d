/*
 * Extension helpers that convert objects, strings, Bundles and String maps to and from JSON text
 * via fastjson and org.json.
 */
package com.qualeno.framework.data

import android.os.Bundle
import com.alibaba.fastjson.JSON
import org.json.JSONObject

fun <T> T.toJson(): String = JSON.toJSONString(this)

fun <T> String.parseObject(clazz: Class<T>): T = JSON.parseObject(this, clazz)

fun <T> String.parseList(clazz: Class<T>): MutableList<T> = JSON.parseArray(this, clazz)

fun Bundle.bundleToJson(): String {
    var json = JSONObject()
    val sets = this.keySet()
    for (key in sets) {
        // Values that JSONObject.wrap cannot convert become null, and put with a null value drops
        // the key.
        json.put(key, JSONObject.wrap(this[key]))
    }
    return json.toString()
}

fun Map<String, String>.mapToBundle():Bundle{
    val bundle=Bundle()
    this.entries.forEach{
        bundle.putString(it.key,it.value)
    }
    return bundle
}
