/*
 * The contract BaseApiHelper uses to build OkHttp requests for each HTTP verb, a JSON body or a
 * multipart upload, and to run a SenderTask that holds a built request. Only executeHttpRequest
 * may throw; BaseApiHelper's worker catches and prints that exception.
 */
package com.qualeno.lib.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

public interface IHttpApi {
    com.squareup.okhttp.Request buildHttpGetCall(String url, ArrayList<NameValuePair> pairs);

    com.squareup.okhttp.Request buildHttpPostCall(String url, ArrayList<NameValuePair> pairs);

    com.squareup.okhttp.Request buildHttpPostJsonCall(String url, String json, ArrayList<NameValuePair> pairs);

    com.squareup.okhttp.Request buildHttpDeleteCall(String url, ArrayList<NameValuePair> pairs);

    com.squareup.okhttp.Request buildHttpPutCall(String url, String json, ArrayList<NameValuePair> pairs);

    com.squareup.okhttp.Request buildHttpPostMultipart(String url, ArrayList<NameValuePair> valuePairs, Map<String, File> fileMap, ProgressMultipartEntity.ProgressListener progressListener);

    void executeHttpRequest(SenderTask senderTask) throws Exception;
}
