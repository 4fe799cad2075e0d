/*
 * Turns an API path and parameters into an OkHttp request and runs it on background workers. Each
 * prepare method resolves the URL with fullUrl, has the IHttpApi build the request, and passes it
 * to sendRequest, which wraps it in a SenderTask configured from this helper's Builder and shows
 * the loading widgets. executeSender then submits one job that may replay a cached response to the
 * handler and one that performs the HTTP call. All requests from one helper share that Builder's
 * settings, token and widgets.
 */
package com.qualeno.lib.http;

import android.os.Message;
import android.text.TextUtils;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.controller.Config;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.listener.OnReLoadClickListener;
import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.BasePreferenceUtil;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.lib.widget.BaseLoadingLayout;
import com.qualeno.lib.widget.BaseLoadingProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;

public class BaseApiHelper {
    private static final String TAG = "BaseApiHelper";
    private String mApiBaseUrl;
    private final String mockApiBaseUrl = "http://192.168.22.166/mockDataServer";
    private Builder builder;

    protected IHttpApi mHttpApi;
    private String domain = "api.newsfeed.example";


    /**
     * The builder field is still null here, so this constructor always gets a default Builder: no
     * caching, no simulated data, reload on tap, errors not shown.
     */
    public BaseApiHelper() {
        init(builder);
    }

    public BaseApiHelper(Builder builder) {
        init(builder);
    }

    protected void initHttpApi() {
        mHttpApi = OkHttpExecutor.instance;
    }


    private void init(Builder builder) {
        initHttpApi();
        boolean forceHttp = BasePreferenceUtil.getInstance().getBoolean("force_http", false);
        mApiBaseUrl = (forceHttp ? "http" : "https") + "://" + domain;
        this.builder = builder == null ? new Builder() : builder;
    }

    protected void prepareGet(BusinessHandler handler, BaseParser<?> parser,
                              String url, NameValuePair... nameValuePairs) {
        prepareGet(handler, parser, url, StringUtil.stripNulls(nameValuePairs));
    }

    protected void preparePost(BusinessHandler handler, BaseParser<?> parser,
                               String url, NameValuePair... nameValuePairs) {
        preparePost(handler, parser, url, StringUtil.stripNulls(nameValuePairs));
    }


    protected void prepareGet(BusinessHandler handler, BaseParser<?> parser,
                              String url, ArrayList<NameValuePair> valuePairs) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpGetCall(fullUrl(url), valuePairs);
        sendRequest(handler, parser, httpRequestBase);
    }

    protected void preparePost(BusinessHandler handler, BaseParser<?> parser,
                               String url, ArrayList<NameValuePair> valuePairs) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpPostCall(fullUrl(url), valuePairs);
        sendRequest(handler, parser, httpRequestBase);
    }

    protected void prepareJsonPost(BusinessHandler handler, BaseParser<?> parser,
                                   String url, String json, NameValuePair... nameValuePairs) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpPostJsonCall(fullUrl(url), json, StringUtil.stripNulls(nameValuePairs));
        sendRequest(handler, parser, httpRequestBase);
    }

    protected void prepareDelete(BusinessHandler handler, BaseParser<?> parser,
                                 String url, NameValuePair... nameValuePairs) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpDeleteCall(fullUrl(url), StringUtil.stripNulls(nameValuePairs));
        sendRequest(handler, parser, httpRequestBase);
    }

    protected void preparePut(BusinessHandler handler, BaseParser<?> parser,
                              String url, String json, NameValuePair... nameValuePairs) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpPutCall(fullUrl(url), json, StringUtil.stripNulls(nameValuePairs));
        sendRequest(handler, parser, httpRequestBase);
    }

    protected void prepareMultiPartPost(BusinessHandler handler, BaseParser<?> parser, String url,
                                        ArrayList<NameValuePair> valuePairs, Map<String, File> fileMap, ProgressMultipartEntity.ProgressListener progressListener) {
        com.squareup.okhttp.Request httpRequestBase = mHttpApi.buildHttpPostMultipart(fullUrl(url),
                valuePairs, fileMap, progressListener);
        sendRequest(handler, parser, httpRequestBase);
    }


    /**
     * A path that already starts with http is returned as is. Example: "/feed/list" gets the mock
     * prefix when simulated data is on and the global mock switch is off, and otherwise the base
     * URL. A path that holds either host fragment below at an index above zero is left unchanged.
     */
    private String fullUrl(String url) {
        if (url.indexOf("http") != 0) {
            if (!Config.bShutdownAllMockDataSwitch && builder.useSimulatedData) {
                url = mockApiBaseUrl + url;
            } else if (url.indexOf("api.markets") <= 0 && url.indexOf("api.buzz") <= 0) {
                url = mApiBaseUrl + url;
            }
        }

        return url;
    }


    /**
     * 发送操作
     *
     * @param handler
     * @param request
     */

    private <T> void sendRequest(BusinessHandler handler, BaseParser<T> parser, com.squareup.okhttp.Request request) {
        // A new task for each call carries everything the worker and the handler need; it starts
        // as ONGOING, and the Builder's token is shared by every request this helper makes.
        final SenderTask sender = new SenderTask();
        sender.setCacheResopnse(builder.cacheResopnse);
        sender.setUseSimulatedData(builder.useSimulatedData);
        sender.setBusinessHandler(handler);
        sender.setShowError(builder.showError);
        sender.setParser(parser);
        sender.setSenderStatus(SenderStatus.ONGOING);
        sender.setHttpRequest(request);
        sender.setToken(builder.token);
        sender.setLoadingLayout(builder.loadingLayouts);
        sender.setLoadingProgress(builder.loadingProgress);

        try {
            // The listener captures this same sender, so tapping a layout re-runs the identical
            // request, cache replay included.
            if (builder.reloadWhenLoadingLayoutClicked && builder.loadingLayouts != null) {
                for (final BaseLoadingLayout loadingLayout : builder.loadingLayouts) {
                    if (null == loadingLayout) {
                        continue;
                    }
                    loadingLayout.setOnReLoadClickListener(new OnReLoadClickListener() {

                        @Override
                        public void reLoadData() {
                            loadingLayout.showProgress();
                            executeSender(sender);
                        }
                    });
                }
            }
            // BusinessHandler dismisses this progress and sets the layouts to loaded or failed
            // when a result message arrives.
            if (null != builder.loadingProgress) {
                builder.loadingProgress.showProgress();
            }
            for (BaseLoadingLayout loadingLayout : builder.loadingLayouts) {
                if (null != loadingLayout) {
                    loadingLayout.showProgress();
                }
            }
            executeSender(sender);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits two independent jobs for the same task, cache replay and the network call. With
     * caching on, the handler can get two messages, in an order set by the pool.
     */
    private void executeSender(final SenderTask senderTask) {
        Runnable mockDataSenderRunnable = new Runnable() {
            public void run() {
                Message message = new Message();

                try {
                    // Replay runs only when the Builder enabled caching and the task yields a
                    // non-empty cache key; the stored value is read back as a String.
                    if (builder.cacheResopnse && !TextUtils.isEmpty(senderTask.buildCacheKey())) {
                        String jsonCacheData = (String) SerializeHelper.instance.deserialize(senderTask.buildCacheKey());

                        if (!TextUtils.isEmpty(jsonCacheData)) {
                            // The flag is set on the original task, which lets BusinessHandler
                            // leave the layouts alone when the network result later fails; the
                            // cached response and status go on the copy only.
                            senderTask.setCacheExist(true);
                            SenderTask mockSender = new SenderTask();
                            mockSender = (SenderTask) senderTask.clone();

                            message.obj = mockSender;
                            try {
                                // Without a parser the raw JSON becomes the response; a parser
                                // exception sets PARSE_ERROR, which the handler treats as a
                                // failure that marks the layouts failed.
                                if (senderTask.getParser() != null) {
                                    Object resultModel = senderTask.getParser().parse(jsonCacheData);
                                    mockSender.setRespones(resultModel);
                                } else {
                                    mockSender.setRespones(jsonCacheData);
                                }
                                mockSender.setSenderStatus(SenderStatus.GET_CACHE_SUCCESS);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mockSender.setSenderStatus(SenderStatus.PARSE_ERROR);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A message goes out only when a cached value was found and a handler exists;
                    // otherwise the network job alone reports.
                    if (senderTask.getBusinessHandler() != null && message.obj != null) {
                        senderTask.getBusinessHandler().sendMessage(message);
                    }
                }

            }
        };
        SenderThreadPool.getInstance().execute(mockDataSenderRunnable);

        Runnable senderRunnable = new Runnable() {
            public void run() {
                try {
                    if (senderTask.getBusinessHandler() != null && senderTask.getBusinessHandler().getBaseActivity() != null) {
                        senderTask.getBusinessHandler().getBaseActivity().addSenderTask(senderTask);
                    }

                    // In cache-only mode no HTTP call is made, so cache replay is the only
                    // possible result.
                    if (!builder.useCacheOnly) {
                        mHttpApi.executeHttpRequest(senderTask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        SenderThreadPool.getInstance().execute(senderRunnable);
    }

    /**
     * The helper reads these package-private fields directly; every setter returns this, and
     * _build returns the same object.
     */
    public static class Builder {

        boolean useSimulatedData = false;
        boolean useCacheOnly = false;
        boolean cacheResopnse = false;  //是否缓存响应数据
        boolean useHttpRespones = false;
        /**
         * One random UUID for each Builder; an activity-bound handler updates layouts and calls
         * onSuccess only when this is non-empty.
         */
        String token = UUID.randomUUID().toString();
        ArrayList<BaseLoadingLayout> loadingLayouts = new ArrayList<BaseLoadingLayout>();
        BaseLoadingProgress loadingProgress;
        boolean reloadWhenLoadingLayoutClicked = true;
        boolean showError;

        public Builder() {
        }

        /**
         * Calls add up rather than replace the list; a null array is ignored, while null entries
         * are kept and later skipped by null checks.
         */
        public Builder _withLoadingLayout(BaseLoadingLayout... loadingLayout) {
            if (loadingLayout != null) {
                for (BaseLoadingLayout dxlLoadingLayout : loadingLayout) {
                    this.loadingLayouts.add(dxlLoadingLayout);
                }
            }
            return this;
        }

        public Builder _withLoadingProgress(BaseLoadingProgress loadingProgress) {
            this.loadingProgress = loadingProgress;
            return this;
        }

        public Builder _showError(boolean showError) {
            this.showError = showError;
            return this;
        }

        public Builder _useSimulatedData() {
            this.useSimulatedData = true;
            return this;
        }

        public Builder _useHttpRespones(boolean useHttpRespones) {
            this.useHttpRespones = useHttpRespones;
            return this;
        }

        public Builder _reloadStrategy(boolean allowReload) {
            this.reloadWhenLoadingLayoutClicked = allowReload;
            return this;
        }

        /**
         * Cache-only also turns caching on, since replay is then the only way to get a result;
         * passing false leaves caching as it was.
         */
        public Builder _useCacheOnly(boolean useCacheOnly) {
            if (useCacheOnly) {
                cacheResopnse = true;
            }
            this.useCacheOnly = useCacheOnly;
            return this;
        }

        public Builder _cacheResponse() {
            cacheResopnse = true;
            return this;
        }


        public Builder _build() {
            return this;
        }
    }
}
