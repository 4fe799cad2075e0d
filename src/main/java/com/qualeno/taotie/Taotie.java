/*
 * Configures the SDK and serves as its public entry point. with() creates the single instance
 * once, with appId taken from the package name and DefaultStrategy as the strategy, and chained
 * setters fill the other fields. init() must follow: it checks productName and environment,
 * prepares the database, clock offset, session, common data and lifecycle hooks, reports the app
 * activation event, and only then marks the instance initialized. The onEvent overloads shown all
 * end in onEvent(callback, strategy, payloads), which hands the payloads to TEngine. The page
 * methods build PageViewEvent payloads from PageManager's current page.
 */
package com.qualeno.taotie;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.qualeno.taotie.db.SQLiteDbManager;
import com.qualeno.taotie.db.TDatabaseHelper;
import com.qualeno.taotie.fragment.ITaotieBlackListPV;
import com.qualeno.taotie.internal.PageManager;
import com.qualeno.taotie.internal.TaotieLifeCycle;
import com.qualeno.taotie.network.Compression;
import com.qualeno.taotie.network.HttpRequest;
import com.qualeno.taotie.network.ServerApi;
import com.qualeno.taotie.network.TimeRequest;
import com.qualeno.taotie.strategy.DefaultStrategy;
import com.qualeno.taotie.strategy.RealTimeStrategy;
import com.qualeno.taotie.strategy.StrategyFactory;
import com.qualeno.taotie.utils.JsonUtil;
import com.qualeno.taotie.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class Taotie {

    public static final String HEADER_TRACK_INFO = "X-Track-Info";
    public static final String HEADER_DEVICE_ID = "X-Taotie-Device-Id";

    private long uid;
    private String appId;
    private String routeKey;
    private String channel;
    private String productName;
    private String environment;

    private StrategyFactory strategy;
    private boolean initialized;
    private Application context;

    Taotie() {
    }

    private Taotie(Application context) {
        this.context = context;
    }

    /**
     * Declared volatile so that the double-checked creation in with() publishes a fully built
     * instance to other threads.
     */
    private volatile static Taotie singleton;

    public static Taotie singleton() {
        // Each static helper that reads configuration goes through here, so calling one before
        // with() throws IllegalStateException.
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Taotie before using singleton()");
        }
        return singleton;
    }

    public static Context getContext(){
        return Taotie.singleton().context;
    }

    private Taotie defaultStrategy() {
        strategy(new DefaultStrategy());
        return this;
    }

    public static boolean initialized() {
        Taotie t = Taotie.singleton();
        return t.initialized;
    }

    /**
     * http 配置
     *
     * @param compression  Compression
     * @param interceptors Interceptor[]
     */
    public static void httpConfig(Compression compression, Interceptor... interceptors) {
        HttpRequest.getInstance().config(compression, interceptors);
    }

    /**
     * 添加网络拦截器
     *
     * @param netWorkInterceptor netWorkInterceptor
     */
    public static void netWorkInterceptor(Interceptor netWorkInterceptor) {
        HttpRequest.getInstance().configNetInterceptor(netWorkInterceptor);
    }

    /**
     * 获取Taotie 请求体 Header
     *
     * @return Map<String, String>
     */
    public static Map<String, String> mapHeader() {
        Map<String, String> header = new LinkedHashMap<>();
        header.put(Taotie.HEADER_DEVICE_ID, CommonData.DEVICE_ID);
        // Track info is built from the current appId and channel, so after setChannel, headers
        // built afterwards carry the new value.
        header.put(Taotie.HEADER_TRACK_INFO, CommonData.jsonString(CommonData.copy(Taotie.singleton().getAppId(), Taotie.singleton().getChannel())));
        return header;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        return CommonData.DEVICE_ID;
    }

    /**
     * 获取Taotie 请求体 多个Header
     *
     * @return Pair<String, String>[]
     */
    public static Pair<String, String>[] pairHeader() {
        // The same two headers as mapHeader(), as an array of pairs: device id first, track info
        // second.
        Pair<String, String>[] params = new Pair[2];
        params[0] = new Pair<>(Taotie.HEADER_DEVICE_ID, CommonData.DEVICE_ID);
        params[1] = new Pair<>(Taotie.HEADER_TRACK_INFO, CommonData.jsonString(CommonData.copy(Taotie.singleton().getAppId(), Taotie.singleton().getChannel())));
        return params;
    }

    /**
     * 单独修改 uid
     *
     * @param uid 获取用户id
     */
    public static void setUid(long uid) {
        // Changes the shared instance in place; only payloads built after this call carry the new
        // uid.
        Taotie t = Taotie.singleton();
        t.uid = uid;
    }

    /**
     * 单独修改 channel
     *
     * @param channel 来源
     */
    public static void setChannel(String channel) {
        Taotie t = Taotie.singleton();
        t.channel = channel;
    }

    /**
     * 单例
     *
     * @param context 传入Application context
     * @return this
     */
    public static Taotie with(Application context) {
        // Later calls return the existing instance and ignore their context argument.
        if (singleton == null) {
            synchronized (Taotie.class) {
                if (singleton == null) {
                    singleton = new Taotie(context)
                            .appId(context.getPackageName())
                            .defaultStrategy();
                }
            }
        }
        return singleton;
    }

    /**
     * 设置 AppId，末尾追加 .android，为空时使用包名
     *
     * @param appId 包名
     * @return this
     */
    public Taotie appId(String appId) {
        // Always appends .android. Null falls back to the package name, so package com.example.app
        // gives com.example.app.android, and an empty string gives just .android.
        this.appId = null == appId ? (context.getPackageName()+".android") : (appId+".android");
        return this;
    }

    /**
     * 用户识别标识
     *
     * @param uid 用户id
     * @return this
     */
    public Taotie uid(long uid) {
        this.uid = uid;
        return this;
    }

    /**
     * 产品名称
     *
     * @param productName productName
     * @return this
     */
    public Taotie productName(String productName) {
        this.productName = productName;
        return this;
    }

    /**
     * 渠道
     *
     * @param channel channel
     * @return this
     */
    public Taotie channel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * 开发环境区分
     *
     * @param environment environment
     * @return this
     */
    public Taotie environment(String environment) {
        this.environment = environment;
        return this;
    }

    /**
     * 设置存储策略，为空时使用默认策略
     *
     * @param strategy StrategyFactory
     * @return this
     */
    public Taotie strategy(StrategyFactory strategy) {
        // A null strategy is replaced by DefaultStrategy, so the instance from with() never holds
        // a null strategy.
        if (strategy == null) {
            this.strategy = new DefaultStrategy();
        } else {
            this.strategy = strategy;
        }
        return this;
    }

    /**
     * 调试模式
     *
     * @param enable  enable
     * @return this
     */
    public Taotie debugger(boolean enable) {
        // One switch drives both SDK logging through TLog and ServerApi's debug setting.
        TLog.DEBUGGER = enable;
        ServerApi.debugger(enable);
        return this;
    }

    /**
     * 设置自定义属性的外层目录字段设置
     * @param routeKey routeKey
     * @return this
     */
    public Taotie setBundleRouteKey(String routeKey) {
        this.routeKey = routeKey;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getEnvironment() {
        return environment;
    }

    public long getUid() {
        return uid;
    }

    public String getProductName() {
        return TextUtils.isEmpty(productName) ? "" : productName;
    }

    public StrategyFactory getStrategy() {
        return strategy;
    }

    public String getBundleRouteKey() {
        return routeKey;
    }


    /**
     * 开始工作，进行一系列的信息初始化工作
     */
    public void init() {
        // Both checks use TextUtils.isEmpty, so a null or empty value throws
        // IllegalArgumentException before any setup starts.
        if (TextUtils.isEmpty(productName)) {
            throw new IllegalArgumentException("Must Initialize productName before using init() ");
        }

        if (TextUtils.isEmpty(environment)) {
            throw new IllegalArgumentException("Must Initialize environment before using init() ");
        }

        // Database setup is queued on the engine's single thread, so it runs before any engine
        // work queued later in this method, such as the activation event.
        TEngine.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDbManager.initializeInstance(TDatabaseHelper.getInstance(context));
            }
        });

        TimeRequest.initTimeOffset();

        // Session fields must be loaded before eventApp(), because its Payload.Builder() reads
        // them to derive the session id.
        SessionInit.init();

        CommonData.init(context);
        //只要应用程序的生命周期，只需要注册一次
        context.registerActivityLifecycleCallbacks(new TaotieLifeCycle());

        eventApp();

        TaotieUploadInterval.getInstance().start();

        Utils.deleteTaotieExternalFile(context);

        //检测前后台的切换
        TAppFrontBackHelper helper = new TAppFrontBackHelper();

        helper.register(context, new TAppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.d("tag@@", "应用切到前台处理");
            }

            @Override
            public void onBack() {
                Log.i("tag@@", "应用切到后台处理");
            }
        });

        // Set last, because the interval upload runnables return early while this is false.
        initialized = true;
    }

    private void eventApp() {
        // Sent with RealTimeStrategy rather than the configured strategy; the callback does
        // nothing.
        Payload payload = Payload.Builder().eventName("ApplicationActivatedEvent");
        onEvent(new PayloadCallback() {
            @Override
            public void payload(Payload... payloads) {
            }
        }, new RealTimeStrategy(), payload);
    }


    /**
     * @param eventName 事件名称
     * @param params    事件扩展参数
     */
    public static void onEvent(String eventName, AdditionalMap params) {
        onEvent(eventName, params, null);
    }

    /**
     * 事件上报，callback 在上报前收到事件
     *
     * @param eventName 事件名称
     * @param params    事件扩展参数
     * @param callback  PayloadCallback
     */
    public static void onEvent(String eventName, AdditionalMap params, PayloadCallback callback) {
        Payload payload = Payload.Builder().eventName(eventName).additional(params);
        // Null params store null under additional, replacing the page map that Builder() may have
        // added there.
        onEvent(callback, payload);
    }

    public interface PayloadCallback {
        void payload(Payload... payloads);
    }

    /**
     * 单个事件，通过payload方式上传
     *
     * @param payloads Payload
     */
    public static void onEvent(PayloadCallback callback, Payload... payloads) {
        onEvent(callback, singleton().strategy, payloads);
    }

    /**
     * 单个事件，通过payload方式上传
     *
     * @param strategy StrategyFactory ，用来指定存储策略
     * @param callback PayloadCallback
     * @param payloads Payload
     */
    public static void onEvent(PayloadCallback callback, StrategyFactory strategy, Payload... payloads) {
        if (payloads == null || payloads.length == 0) {
            // Null or empty payloads throw IllegalArgumentException before the callback runs.
            throw new IllegalArgumentException("params are required , big brother");
        }

        if (callback != null) {
            // The callback runs synchronously on the caller's thread before queuing, so changes it
            // makes to the payloads are included when they are serialized later.
            callback.payload(payloads);
        }

        TEngine.getInstance().execute(strategy, payloads);
    }

    /**
     * 单个事件，直接一键式上传
     *
     * @param eventName 事件名称
     * @param callback  PayloadCallback
     */
    public static void onEvent(String eventName, PayloadCallback callback) {
        onEvent(eventName, null, callback);
    }

    public static void onEvent(Payload... payload) {
        onEvent(null, payload);
    }

    public static void onEvent(String eventName) {
        onEvent(eventName, null, null);
    }

    /* 页面统计相关 */

    /**
     * Activity生命周期 开始
     *
     * @param activity activity
     * @param src     src
     */
    public static void pageResume(Activity activity, String src) {
        // Activities implementing ITaotieBlackListPV are never tracked, here or in pagePause.
        if (activity instanceof ITaotieBlackListPV) {
            return;
        }
        PageManager.getInstance().addPageInfo(activity, src);
    }

    /**
     * Activity生命周期 结束
     *
     * @param activity activity
     */
    public static void pagePause(Activity activity) {
        if (activity instanceof ITaotieBlackListPV) {
            return;
        }

        // Builder() reads PageManager's current page, so the event carries that page's info and,
        // when a start time is stored, the time spent on it up to this pause.
        Payload payload = Payload.Builder()
                .eventName("PageViewEvent");
        onEvent(payload);
        TLog.d("activityPagePause ==> " + "页面生成(内存): " + activity.toString()+ "\n" + JsonUtil.jsonObjString(payload));
    }

    /**
     * Fragment生命周期 开始
     *
     * @param fragment androidx.fragment.app.Fragment
     */
    public static void fragmentPageResume(Fragment fragment) {
        if (fragment instanceof ITaotieBlackListPV) {
            return;
        }
        PageManager.getInstance().addFragmentPageInfo(fragment);
    }

    /**
     * Fragment生命周期 结束
     *
     * @param fragment androidx.fragment.app.Fragment
     */
    public static void fragmentPagePause(Fragment fragment) {
        if (fragment instanceof ITaotieBlackListPV) {
            return;
        }

        String hashCode = PageManager.getInstance().getLastPageHashName();
        // Only the fragment that PageManager recorded last sends a view; pausing any other
        // fragment sends nothing.
        if(!Utils.hashCodeStr(fragment).equals(hashCode)){
            return;
        }
        Payload payload = Payload.Builder()
                .eventName("PageViewEvent");
        onEvent(payload);
        TLog.i("fragmentPagePause ==> " + "页面生成(内存): " + fragment.toString()+ "\n" + JsonUtil.jsonObjString(payload));
    }

}
