/*
 * Builds OkHttp requests from name/value parameters and runs them asynchronously for SenderTask
 * objects, all through one shared client. A caller builds a Request with one of the build methods,
 * stores it on the task and passes the task to executeHttpRequest. That method tags the call with
 * the task's token so cancelRequest can find it later. The callback writes a SenderStatus and a
 * response into the task, compares or refreshes a serialized cache copy of the body, and then
 * posts the task to its BusinessHandler. Every build method passes its parameters to
 * addHttpHeader, which adds fixed headers and a SHA-1 "sign" header.
 */
package com.qualeno.lib.http;

import android.os.Message;
import android.text.TextUtils;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.qualeno.lib.BaseApplication;
import com.qualeno.lib.controller.Config;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.util.BasePreferenceUtil;
import com.qualeno.lib.util.EncryptUtil;
import com.qualeno.lib.util.FileUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.lib.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class OkHttpExecutor implements IHttpApi {

    private final String TAG = "http";
    /**
     * 实例
     */
    public static OkHttpExecutor instance;

    /**
     * okhttp Client
     */
    public OkHttpClient mOkHttpClient;

    static {
        // Created once when the class loads, so the timeouts, the inspector flag and the proxy
        // preference are read only at that moment; changing those preferences later does not
        // affect this shared instance.
        instance = new OkHttpExecutor();
    }

    protected OkHttpExecutor() {
        // The field has no initializer, so this branch runs for every newly constructed executor.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            // 设置连接超时15s
            mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            // 设置写超时15s
            mOkHttpClient.setWriteTimeout(15, TimeUnit.SECONDS);
            //设置读取超时20s
            mOkHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
            // 设置可以重试
            mOkHttpClient.setRetryOnConnectionFailure(true);

            // The Stetho network interceptor is added only while the "open_chrome_inspect"
            // preference is true.
            if (BasePreferenceUtil.getInstance().getBoolean("open_chrome_inspect", false)) {
                mOkHttpClient.networkInterceptors().add(new StethoInterceptor());
            }
        }

        String proxy_ip = BasePreferenceUtil.getInstance().getString("proxy_ip", "");
        int proxy_port = BasePreferenceUtil.getInstance().getInt("proxy_port", 0);
        // A proxy is set only when both an address and a non-zero port are stored; with the
        // defaults, connections go direct.
        if (!TextUtils.isEmpty(proxy_ip) && proxy_port != 0) {
            mOkHttpClient.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy_ip, proxy_port)));
        }
    }


    @Override
    public void executeHttpRequest(final SenderTask sender) throws Exception {

        // Without an active network nothing is queued: the task gets NO_NETWORK and is posted to
        // its handler at once, on the calling thread, and onExecuteFinished is not called.
        if (NetworkUtil.isNetWorkActived(BaseApplication.getInstance())) {
            final Request request = sender.getHttpRequest();
            // The request is copied with the task token as its tag, because cancelRequest cancels
            // by tag; every call sharing a token is cancelled together.
            final Call httpCall = mOkHttpClient.newCall(request.newBuilder().tag(sender.getToken()).build());
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A call cancelled by tag also ends here. It is marked CANCLE and skips
                    // logging and onExecuteFinished, but the handler is still notified so the
                    // caller sees the cancellation.
                    if (httpCall.isCanceled()) {
                        sender.setSenderStatus(SenderStatus.CANCLE);
                    } else {
                        LogUtil.e(TAG, sender.getToken() + "--error:" + e.toString());
                        writeHttpLog(sender.getToken() + "--error:" + e.toString());
                        sender.setSenderStatus(SenderStatus.OTHER_HTTPERROR);
                        onExecuteFinished(sender);
                    }
                    notifyMainThread(sender);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // SenderTask.cancel sets CANCLE before the call is actually cancelled. A
                    // response arriving in between is therefore dropped here without parsing, yet
                    // the task is still posted.
                    if (SenderStatus.CANCLE != sender.getSenderStatus()) {
                        handleRespone(response, sender);
                        onExecuteFinished(sender);
                    }
                    notifyMainThread(sender);
                }
            });
        } else {
            sender.setSenderStatus(SenderStatus.NO_NETWORK);
            //主线程更新UI
            notifyMainThread(sender);
        }
    }


    /**
     * Reads the whole body into a string, then turns the status code into a SenderStatus and a
     * response object on the task. Every exception, including those thrown on purpose for 302,
     * 408, 500 and other codes, is caught below and only logged. The status set just before the
     * throw is therefore what the caller sees. If reading the body fails, the status keeps its
     * earlier value.
     */
    protected void handleRespone(Response response, SenderTask sender) {
        String result = "";
        try {
            // The raw Response is stored first so it is still there when reading fails; later
            // steps replace it with the body string and then the parsed object.
            sender.setRespones(response);
            int httpCode = response.code();
            result = response.body().string();

            // When the cached text equals the new body exactly, the task is marked
            // CACHE_NODIFF_WITH_SERVER and returns before parsing. The finally block then leaves
            // the cache alone because the status is not SUCCESS.
            if (sender.isCacheResopnse() && sender.isCacheExist()) {
                try {
                    String cacheStr = (String) SerializeHelper.instance.deserialize(sender.buildCacheKey());
                    if (result.equals(cacheStr)) { //缓存文本内容和服务器文本内容一致时，不进行解析和回调
                        sender.setSenderStatus(SenderStatus.CACHE_NODIFF_WITH_SERVER);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // For example, 200 gives SUCCESS, 404 falls into the default branch and is handled
            // like 200, and 503 ends as OTHER_HTTPERROR.
            switch (httpCode) {
                case HttpStatus.SC_OK:
                    sender.setSenderStatus(SenderStatus.SUCCESS);
                    sender.setRespones(result);
                    LogUtil.w(TAG, "token:" + sender.getToken() + "\n result:" + result);
                    writeHttpLog(sender.getToken() + "--response:" + result);
                    // Without a parser the response stays the body string. A parse failure keeps
                    // that string but changes the status to PARSE_ERROR, which also keeps the body
                    // out of the cache.
                    if (sender.getParser() != null) {
                        try {
                            Object object = sender.getParser().parse(result); //将服务器返回的数据进行转换，变成实体类
                            sender.setRespones(object);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            sender.setSenderStatus(SenderStatus.PARSE_ERROR);
                            writeHttpLog(sender.getToken() + "--数据解析错误--" + ex.getMessage());
                        }
                    }
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    sender.setSenderStatus(SenderStatus.INTERNAL_SERVER_ERROR);
                    LogUtil.e(TAG, "------SC_INTERNAL_SERVER_ERROR------");
                    throw new IOException(
                            "meepo is down. Try again later.");

                case HttpStatus.SC_MOVED_TEMPORARILY:
                    sender.setSenderStatus(SenderStatus.SC_MOVED_TEMPORARILY);
                    LogUtil.e(TAG, "------SC_MOVED_TEMPORARILY------");
                    throw new Exception(
                            SenderStatus.SC_MOVED_TEMPORARILY.toString());
                case HttpStatus.SC_REQUEST_TIMEOUT:
                    sender.setSenderStatus(SenderStatus.REQUEST_TIMEOUT);
                    LogUtil.e(TAG, "------REQUEST_TIMEOUT------");
                    throw new IOException(SenderStatus.REQUEST_TIMEOUT.toString());
                default:
                    // Codes 400 to 499 take the same path as 200, so the parser receives the error
                    // body and the status is SUCCESS.
                    if (httpCode > 399 && httpCode < 500) {
                        sender.setSenderStatus(SenderStatus.SUCCESS);
                        sender.setRespones(result);
                        LogUtil.w(TAG, "token:" + sender.getToken() + "\n result:" + result);
                        writeHttpLog(sender.getToken() + "--response:" + result);
                        if (sender.getParser() != null) {
                            try {
                                Object object = sender.getParser().parse(result);
                                sender.setRespones(object);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                sender.setSenderStatus(SenderStatus.PARSE_ERROR);
                                writeHttpLog(sender.getToken() + "--数据解析错误--" + ex.getMessage());
                            }
                        }
                    } else {
                        sender.setSenderStatus(SenderStatus.OTHER_HTTPERROR);
                        throw new IOException("Error connecting to meepo: " + httpCode
                                + ". Try again later.");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeHttpLog(sender.getToken() + "--error:" + e.toString());
        } finally {

            try {
                // An empty body is never cached, and neither is one whose key is null, as
                // buildCacheKey returns for non-GET requests.
                if (!TextUtils.isEmpty(result)) {
                    String cacheKey = sender.buildCacheKey();
                    if (sender.isCacheResopnse() && !TextUtils.isEmpty(result)
                            && SenderStatus.SUCCESS == sender.getSenderStatus()) {
                        if (!TextUtils.isEmpty(cacheKey))
                            SerializeHelper.instance.serialize(cacheKey, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeHttpLog(sender.getToken() + "--error:" + e.toString());
            }

        }
    }


    /**
     * Tasks without a BusinessHandler end silently. Otherwise the task itself is the message
     * object, so the receiver reads the status and response from it. This runs on the OkHttp
     * callback thread, except in the NO_NETWORK case.
     */
    private void notifyMainThread(SenderTask task) {
        if (task.getBusinessHandler() == null)
            return;

        Message msg = new Message();
        msg.obj = task;
        task.getBusinessHandler().sendMessage(msg);

    }

    /**
     * Empty hook called after a handled response or a non-cancelled failure, but not for
     * NO_NETWORK or cancellations. It runs before the handler is notified, so an override can
     * still change the task.
     */
    protected void onExecuteFinished(SenderTask task) {
    }

    /**
     * 获取httpget请求的okhttprequest
     *
     * @param url   请求地址
     * @param paras 参数
     */
    @Override
    public Request buildHttpGetCall(String url, ArrayList<NameValuePair> paras) {
        Request request;
        ArrayList<NameValuePair> tmpParas = new ArrayList<>();
        // Parameters with empty values are dropped before encoding, so they appear neither in the
        // query nor in the header signature; for example a=1 and b="" give url?a=1.
        for (NameValuePair param : paras) {
            if (!TextUtils.isEmpty(param.getValue())) {
                tmpParas.add(param);
            }
        }

        String result = URLEncodedUtils.format(tmpParas, "UTF-8");
        // No "?" is appended when every value was empty.
        if (!TextUtils.isEmpty(result)) {
            url += "?" + result;
        }
        LogUtil.w(TAG, url);
        writeHttpLog("httpGet:" + url + "?" + result);

        request = new Request.Builder().url(url)
                .headers(addHttpHeader(tmpParas))
                .build();
        return request;
    }

    /**
     * 获取httppost请求的okhttprequest
     *
     * @param url   请求地址
     * @param paras 参数
     */
    @Override
    public Request buildHttpPostCall(String url, ArrayList<NameValuePair> paras) {
        RequestBody formBody = null;
        Request request;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Unlike the GET builder, every parameter is sent, including empty values, and the full
        // list goes to addHttpHeader.
        for (NameValuePair para : paras) {
            builder.add(para.getName(), para.getValue());
        }
        formBody = builder.build();

        LogUtil.w(TAG, "httpPost:" + url + "," + paras.toString());
        writeHttpLog("httpPost:" + url + "," + paras.toString());

        request = new Request.Builder().url(url).post(formBody).headers(addHttpHeader(paras)).build();
        return request;
    }

    /**
     * 获取httpdelete请求的okhttprequest
     *
     * @param url   请求地址
     * @param paras 参数
     */
    @Override
    public Request buildHttpDeleteCall(String url, ArrayList<NameValuePair> paras) {
        RequestBody formBody = null;
        Request request;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Same form encoding as the POST builder, but the body is sent with DELETE.
        for (NameValuePair para : paras) {
            builder.add(para.getName(), para.getValue());
        }
        formBody = builder.build();

        LogUtil.w(TAG, "httpPost:" + url + "," + paras.toString());
        writeHttpLog("httpPost:" + url + "," + paras.toString());

        request = new Request.Builder().url(url).delete(formBody).headers(addHttpHeader(paras)).build();
        return request;
    }

    /**
     * 获取httpput请求的okhttprequest
     *
     * @param url    请求地址
     * @param body   请求体
     * @param header 请求头
     */
    @Override
    public Request buildHttpPutCall(String url, String body, ArrayList<NameValuePair> header) {
        RequestBody formBody = null;
        Request request;

        // The body string is sent unchanged as UTF-8 JSON. Only the header list reaches
        // addHttpHeader, so the body plays no part in the sign.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        formBody = RequestBody.create(JSON, body);

        LogUtil.w(TAG, "httpPut:" + url + "," + body);
        writeHttpLog("httpPut:" + url + "," + body);

        LogUtil.w(TAG, "httpPut:" + url + "," + header.toString());
        writeHttpLog("httpPut:" + url + "," + header.toString());

        request = new Request.Builder().url(url).put(formBody).headers(addHttpHeader(header)).build();
        return request;
    }

    /**
     * 获取上传图片请求的okhttprequest
     *
     * @param url         请求地址
     * @param paras       参数
     * @param files       文件key值对
     */
    @Override
    public Request buildHttpPostMultipart(String url,
                                          ArrayList<NameValuePair> paras,
                                          Map<String, File> files,
                                          final ProgressMultipartEntity.ProgressListener addUpImages) {

        // Every file part is labelled image/jpeg. Each map key becomes the form field name, and
        // the file's own name becomes the filename.
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpeg; charset=utf-8");
        MultipartBuilder mutlBuilder = new MultipartBuilder();

        for (NameValuePair para : paras) {
            mutlBuilder.addFormDataPart(para.getName(), para.getValue());

        }

        StringBuilder sb = new StringBuilder();
        // A null file map gives a form with only the text fields.
        if (null != files) {
            for (Map.Entry<String, File> entity : files.entrySet()) {
                sb.append(entity.getValue().getAbsolutePath()).append("  ");
                mutlBuilder.addFormDataPart(entity.getKey(), entity.getValue().getName(), RequestBody.create(MEDIA_TYPE_PNG, entity.getValue()));
            }
        }
        /**
         * form 提交带数据 + 文件
         */
        RequestBody requestBody = mutlBuilder.type(MultipartBuilder.FORM).build();
        LogUtil.w(TAG, "httpPost:" + url + "," + paras.toString() + ", fileName:" + sb);
        writeHttpLog("httpPost:" + url + "," + paras.toString());

        Request request = new Request.Builder().headers(addHttpHeader(paras))
                .url(url)
                .post(requestBody)
                .build();
        return request;
    }

    /**
     * 获取httppost请求json数据的okhttprequest
     *
     * @param url    请求地址
     * @param json   json数据
     * @param header 请求头
     */
    @Override
    public Request buildHttpPostJsonCall(String url, String json, ArrayList<NameValuePair> header) {
        RequestBody formBody = null;
        Request request;

        // As with PUT, the JSON string is not signed; the header list only supplies the names and
        // the Authorization value used by addHttpHeader.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        formBody = RequestBody.create(JSON, json);

        LogUtil.w(TAG, "httpPost:" + url + "," + json);
        writeHttpLog("httpPost:" + url + "," + json);

        request = new Request.Builder().url(url).post(formBody).headers(addHttpHeader(header)).build();
        return request;
    }


    /**
     * 为httprequest添加请求头
     * <p/>
     * Accept:application/json
     * 请求token
     *
     * @param paras
     */
    protected Headers addHttpHeader(ArrayList<NameValuePair> paras) {
        // Every request carries Accept and RPC_CLIENT_HASH; the sign header is added only when a
        // parameter list is given.
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/json");

        String str = "";
        String info = EncryptUtil.encryptDES(str).replace(" ", "");
        builder.add("RPC_CLIENT_HASH", str + "#" + info);

        // Entries with a null name or value are skipped. Only a parameter named Authorization
        // becomes a header, but every other non-null name is still collected for signing.
        if (paras != null) {
            List<String> list = new ArrayList<>();
            for (NameValuePair nameValuePair : paras) {
                if (nameValuePair.getName() == null || nameValuePair.getValue() == null) {
                    continue;
                }
                list.add(nameValuePair.getName());
                if (nameValuePair.getName().equals("Authorization")) {
                    builder.add(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
            // Names are sorted ascending so the signature does not depend on the order of the
            // parameters.
            Collections.sort(list, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs) < 0 ? -1 : 1;
                }
            });
            StringBuilder sb = new StringBuilder();
            sb.append(EncryptUtil.secretKey);
            // Each collected name is looked up among the headers built so far. Only names matching
            // Accept, RPC_CLIENT_HASH or Authorization add text, and a name listed twice is
            // appended twice. With a single Authorization parameter, the input is secretKey +
            // "Authorization" + its value + iv.
            for (String heardName : list) {
                String value = builder.get(heardName);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                sb.append(heardName).append(value);
            }
            sb.append(EncryptUtil.iv);
            // The hex SHA-1 digest is upper-cased before it is added as the sign header.
            builder.add("sign", DigestUtils.shaHex(sb.toString()).toUpperCase());
            LogUtil.e("heard_info", builder.build().names().toString());

        }

        return builder.build();
    }

    /**
     * 根据tag标签取消http请求
     * @param tag 待取消的tag
     */
    public void cancelRequest(final String tag) {

        // The cancel runs on a new thread so the caller never waits on the client; every call
        // tagged with this token is cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mOkHttpClient.cancel(tag);
            }
        }).start();

    }

    private void writeHttpLog(String msg) {
        // Writes to the file only while Config.bOpenHttpLogSwitch is on; the LogUtil output
        // elsewhere is independent of it.
        if (Config.bOpenHttpLogSwitch)
            FileUtil.writeFile(msg);
    }
}
