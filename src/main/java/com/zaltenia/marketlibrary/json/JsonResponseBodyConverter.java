/*
 * Turns a Retrofit response body into an object of the type captured at construction: the whole
 * body is read as one UTF-8 string, the source is closed, and fastjson parses that string into the
 * stored type.
 */
package com.zaltenia.marketlibrary.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * 自定义的Json结果集转换器
 *
 */
public class JsonResponseBodyConverter<T> implements Converter {

    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    public T parse(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String jsonString = bufferedSource.readUtf8();
        bufferedSource.close();

        // 反序列化
        return JSON.parseObject(jsonString, type);
    }

    @Override
    public Object convert(Object value) throws IOException {
        return parse((ResponseBody) value);
    }
}
