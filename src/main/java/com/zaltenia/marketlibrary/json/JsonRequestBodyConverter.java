/*
 * Serializes any outgoing value to JSON bytes with fastjson and wraps them in an OkHttp request
 * body typed application/json with UTF-8, with no per-type handling.
 */
package com.zaltenia.marketlibrary.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Post请求的请求体转换器
 */
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        byte[] bytes = JSON.toJSONBytes(value);
        return RequestBody.create(MEDIA_TYPE_JSON, bytes);
    }
}
