/*
 * Carries one request through its whole life. The caller fills in the token, request, parser,
 * handler and cache flags; OkHttpExecutor writes back a SenderStatus and a response; the
 * BusinessHandler then receives the same object. buildCacheKey derives the key under which bodies
 * are cached and compared. cancel marks the task before asking the executor to cancel calls tagged
 * with its token.
 */
package com.qualeno.lib.http;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.widget.BaseLoadingLayout;
import com.qualeno.lib.widget.BaseLoadingProgress;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;

public class SenderTask implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 请求token
     */
    private String token;

    /**
     * 解析器
     */
    private BaseParser<?> parser;

    /**
     * 控制器
     */
    private BusinessHandler handler;

    private BaseLoadingProgress loadingProgress;
    /**
     * 使用模拟数据
     */
    private boolean useSimulatedData;
    /**
     * 使用缓存
     */
    private boolean cacheResopnse;
    /**
     * 缓存是否存在
     */
    private boolean bCacheExist;

    /**
     * Null until the executor or cancel sets it.
     */
    private SenderStatus senderStatus;

    private Object respones;


    private boolean bUseHttpRespones;

    private ArrayList<BaseLoadingLayout> loadingLayouts;

    private boolean showError;

    private Request httpRequest;


    /**
     * Builds a key only for GET requests: the path with its slashes removed, then each query name
     * and value joined without separators. For example, /api/list?page=2&size= gives
     * "apilistpage2", because the empty size is skipped. Pairs that are not exactly name=value,
     * such as a=b=c, are left out. Other methods, or any exception such as a missing request,
     * yield null, which turns caching off in OkHttpExecutor.
     */
    public String buildCacheKey() {
        StringBuilder mBuilder = null;
        try {
            if (httpRequest.method().equals("GET")) {
                URI uri = httpRequest.uri();
                String path = uri.getPath().replaceAll("/", "");
                String[] params = new String[0];
                if (uri.getQuery() != null) {
                    params = uri.getQuery().split("&");
                }
                mBuilder = new StringBuilder();
                mBuilder.append(path);
                for (String s : params) {
                    String[] p = s.split("=");
                    if (p != null && p.length == 2 && !TextUtils.isEmpty(p[1])) {
                        mBuilder.append(p[0]).append(p[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mBuilder != null) {
            return mBuilder.toString();
        }
        return null;
    }


    /**
     * Object.clone makes a shallow copy, so the request, handler, parser and loading layout list
     * are shared with the original. If that copy fails, a blank task is returned instead.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SenderTask obj = new SenderTask();
        try {
            obj = (SenderTask) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BusinessHandler getBusinessHandler() {
        return handler;
    }

    public void setBusinessHandler(BusinessHandler handler) {
        this.handler = handler;
    }

    public BaseParser<?> getParser() {
        return parser;
    }

    public void setParser(BaseParser<?> parser) {
        this.parser = parser;
    }

    public boolean isUseSimulatedData() {
        return useSimulatedData;
    }

    public void setUseSimulatedData(boolean useSimulatedData) {
        this.useSimulatedData = useSimulatedData;
    }


    public boolean isCacheResopnse() {
        return cacheResopnse;
    }

    public void setCacheResopnse(boolean cacheResopnse) {
        this.cacheResopnse = cacheResopnse;
    }

    public boolean isbCacheExist() {
        return bCacheExist;
    }


    public void setbCacheExist(boolean bCacheExist) {
        this.bCacheExist = bCacheExist;
    }

    public SenderStatus getSenderStatus() {
        return senderStatus;
    }

    public void setSenderStatus(SenderStatus senderStatus) {
        this.senderStatus = senderStatus;
    }

    /**
     * Reads the same field as isbCacheExist; both setter pairs write bCacheExist.
     */
    public boolean isCacheExist() {
        return bCacheExist;
    }

    public void setCacheExist(boolean bCacheExist) {
        this.bCacheExist = bCacheExist;
    }

    public ArrayList<BaseLoadingLayout> getLoadingLayout() {
        return loadingLayouts;
    }

    public void setLoadingLayout(ArrayList<BaseLoadingLayout> loadingLayouts) {
        this.loadingLayouts = loadingLayouts;
    }

    /**
     * Holds the raw Response, then the body String, then the parsed object, depending on how far
     * handleRespone got.
     */
    public Object getRespones() {
        return respones;
    }

    public void setRespones(Object respones) {
        this.respones = respones;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public Request getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(Request httpRequest) {
        this.httpRequest = httpRequest;
    }

    public BaseLoadingProgress getLoadingProgress() {
        return loadingProgress;
    }

    public void setLoadingProgress(BaseLoadingProgress loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public boolean isUseHttpRespones() {
        return bUseHttpRespones;
    }

    public void setUseHttpRespones(boolean bUseHttpRespones) {
        this.bUseHttpRespones = bUseHttpRespones;
    }

    /**
     * The status is set before the asynchronous cancel so that onResponse ignores a response
     * arriving meanwhile; the token must be the tag the call was sent with.
     */
    public void cancel() {
        setSenderStatus(SenderStatus.CANCLE);
        OkHttpExecutor.instance.cancelRequest(token);
    }
}
