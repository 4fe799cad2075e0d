/*
 * Makes fastjson the body converter for Retrofit. create() is the only way to get an instance.
 * Both converter methods always return a converter, so Retrofit uses them for every type.
 */
package com.qualeno.framework.network.convert

import com.alibaba.fastjson.JSON
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit converters with fastjson: request bodies are sent as JSON, response bodies read from
 * JSON (a String result gets the body's text as it is).
 */
class FastJsonConvertFactory private constructor() : Converter.Factory() {
    companion object {
        private val JSON_TYPE = MediaType.parse("application/json; charset=UTF-8")

        @JvmStatic
        fun create(): FastJsonConvertFactory = FastJsonConvertFactory()
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            Converter<ResponseBody, Any?> { body ->
                body.use { if (type == String::class.java) it.string() else JSON.parseObject<Any>(it.string(), type) }
            }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody> =
            Converter<Any?, RequestBody> { value -> RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value)) }
}
