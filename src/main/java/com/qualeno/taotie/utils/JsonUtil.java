/*
 * Builds JSON array text from Payload objects or from stored JSON strings, and single-object text
 * from a payload. All methods are static synchronized, so they share one lock on the class. A
 * string that fails to parse is skipped, and every stored row with that exact content is deleted
 * through TDbUtil, so bad text is dropped rather than read again.
 */
package com.qualeno.taotie.utils;

import android.text.TextUtils;

import com.qualeno.taotie.Payload;
import com.qualeno.taotie.TLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public synchronized static String jsonArrayString(Payload... payloads) {
        TLog.d("jsonArrayString for Object");
        JSONArray jsonArray = new JSONArray();
        for (Payload payload : payloads) {
            JSONObject json = jsonObject(payload);
            // Only a null result is skipped here; a null payload is first replaced by a fresh
            // Payload.Builder() object and still produces an entry.
            if (json == null) continue;
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    public synchronized static String jsonObjString(Payload payload){
        // A null payload gives an empty string here, while the array form turns a null into a
        // builder-made object instead.
        if(payload==null)return "";
        return jsonObject(payload).toString();
    }

    private synchronized static JSONObject jsonObject(Payload payload) {
        Payload jsonPload=(payload == null) ? Payload.Builder() : payload;
        return new JSONObject(jsonPload);
    }


    public synchronized static String jsonArrayString(List<String> jsonStrList) {
        TLog.d("jsonArrayString for List");
        JSONArray jsonArray = new JSONArray();
        for (String jsonStr : jsonStrList) {
            JSONObject json = jsonObject(jsonStr);
            // Strings that failed to parse come back as null and are left out, so the array can be
            // shorter than the list.
            if (json == null) continue;
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    private synchronized static JSONObject jsonObject(String jsonStr) {
        JSONObject json = null;
        try {
            // A null or empty string is parsed as "", which throws, so it is logged and matching
            // rows are deleted like any other unparseable text.
            json = new JSONObject(TextUtils.isEmpty(jsonStr) ? "" : jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.e("String --> JSONObject 解析转换失败..." + e.getMessage() + ", fuckStr:" + jsonStr);
            TDbUtil.deleteSingleContent(jsonStr);
        }
        return json;
    }
}
