/*
 * Rebuilds objects from compact JSON in which a "fields" array names the keys and each row is a
 * positional array of values. convert pairs one row with those names to build a keyed org.json
 * object, turns it into text and lets fastjson bind it to the target class. convert2List parses
 * the whole payload, reads the names once and runs convert over every row of the named array.
 * convert2Single treats the named array itself as the single row.
 */
package com.qualeno.meepo.bean

import com.alibaba.fastjson.JSON
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns compact JSON made of a "fields" name array plus value rows into objects.
 */
class WowsLifter {
    companion object {
        /**
         * The row length drives the loop, so a row longer than the name list throws
         * IndexOutOfBoundsException, while a shorter row leaves the trailing fields absent. For
         * example, fields [id, name] and row [7, "a"] give {"id":7,"name":"a"}.
         */
        @JvmStatic
        fun <T> convert(fields: List<String>, item: JSONArray, clz: Class<T>): T?  {
            val jsonObject = JSONObject()
            for( i in 0 until item.length()){
                jsonObject.put(fields[i], item.opt(i))
            }
            return JSON.parseObject(jsonObject.toString(), clz)
        }

        @JvmStatic
        fun <T> convert2List(json: String?, items: String, clz: Class<T>): List<T>? {
            val rs = ArrayList<T>()
            try {
                val jsonObject = JSONObject(json)

                val fields = ArrayList<String>()
                val fieldsArray = jsonObject.optJSONArray("fields")
                val itemsArray = jsonObject.optJSONArray(items)

                (0 until fieldsArray.length()).mapTo(fields) { fieldsArray.optString(it) }

                // A missing row array yields an empty list, while a missing "fields" array fails
                // on its length call and falls to the catch.
                itemsArray?.let {
                    (0 until it.length()).forEach { i ->
                        val t: T? = convert(fields, it.optJSONArray(i), clz)
                        // Null results are dropped, so the list can be shorter than the row count.
                        t?.run { rs.add(this) }
                    }
                }
            } catch (e: Exception) {
                // After a failure, rows converted so far are still returned, so the result is
                // never null.
                e.printStackTrace()
            }
            return rs
        }

        @JvmStatic
        fun <T> convert2Single(json: String?, items: String, clz: Class<T>): T? {
            // The get calls throw on missing keys, so a missing array or bad JSON ends in a null
            // return.
            try {
                val jsonObject = JSONObject(json)
                val fields = ArrayList<String>()
                val fieldsArray = jsonObject.getJSONArray("fields")
                val itemsArray = jsonObject.getJSONArray(items)
                (0 until fieldsArray.length()).mapTo(fields) { fieldsArray.getString(it) }
                val item = JSONObject()

                (0 until itemsArray.length()).forEach {
                    item.put(fields[it], itemsArray.get(it))
                }
                return JSON.parseObject(item.toString(), clz)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null

        }

    }
}
