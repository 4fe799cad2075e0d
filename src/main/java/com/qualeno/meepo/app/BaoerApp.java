/*
 * Application subclass whose onCreate runs start-up work in a fixed order: it stores the
 * application context and initialises the account manager, then runs service setup and push setup,
 * and finally subscribes to an RxJava start-up observable on the io scheduler, with results
 * delivered on the main thread. Final package-private helpers set up analytics, remote config, the
 * logger, share SDK keys and an AES key read from manifest meta-data; onCreate itself does not
 * call them. The static appContext and aesKey fields hold state shared across the whole process.
 */
package com.qualeno.meepo.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.StrictMode;
import com.qualeno.lib.BaseApplication;
import androidx.appcompat.app.AppCompatDelegate;

import com.avos.avoscloud.AVAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.qualeno.library.logger.LogLevel;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.share.ShareAppRegistry;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.service.push.PushSetup;
import com.qualeno.meepo.util.AppInitializer;
import com.qualeno.meepo.util.ChannelHelper;
import com.qualeno.meepo.util.ServiceInitializer;
import com.qualeno.sharelib.core.BiliShareConfiguration;
import com.qualeno.sharelib.core.ShareHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaoerApp extends BaseApplication {
    private static final String APP_NAME = "meepo";
    /**
     * Set by initAccount, which runs first in onCreate; getAppContext returns null before that
     * point.
     */
    private static Context appContext;

    /**
     * Filled by loadAesKey from manifest meta-data; it stays null until that method runs or if the
     * package info lookup fails.
     */
    public static String aesKey;

    static {
        // Runs once when the class loads, before any activity exists, so the light theme applies
        // app-wide.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initAccount must come first because it sets appContext, which getAppContext hands to
        // code such as initAnalytics.
        initAccount();
        ServiceInitializer.init(this);
        initPush();
        initStockData();
    }

    private void initPush(){
        PushSetup.setup(this);
    }

    private void initStockData(){
        // The start-up work runs on the io scheduler; StartupSubscriber and StartupErrorHandler
        // both receive this application and are called back on the main thread.
        createStartupObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StartupSubscriber(this), new StartupErrorHandler(this));
    }

    public Observable<Void> createStartupObservable(){
        // Observable.create defers the work of StartupObservable until subscription, so nothing
        // runs until initStockData subscribes.
        return Observable.create(new StartupObservable(this));
    }

    final void initRemoteConfig() {
        AppInitializer.init(this);
    }

    /**
     * get application channel and pass to @{@link AVAnalytics#setAppChannel(String)}
     * get UMENG_APPKEY from meta data and pass it with the channel to {@link MobclickAgent}
     */
    final void initAnalytics() {
        // Falls back to "qualeno" as the channel name when ChannelHelper supplies no other.
        String anotherChannel = ChannelHelper.getChannel(getAppContext(), "qualeno");
        Logger.d("market:" + anotherChannel);
        AVAnalytics.setAppChannel(anotherChannel);
        // Stays empty when the package lookup fails, so the analytics config is still built, only
        // with an empty key.
        String umengKey = "";
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is required here; without it the metaData bundle on the returned
            // ApplicationInfo is not filled in.
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            umengKey = info.metaData.getString("UMENG_APPKEY");
        }
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, umengKey, anotherChannel));
    }

    /**
     * Load AES key value from meta data.
     *
     * AES key value configured in manifest file.
     */
    final void loadAesKey() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            // The value comes from a meta-data entry in the manifest, so changing it means
            // changing the manifest, not this code.
            aesKey = appInfo.metaData.getString("AES_KEY");
        }
    }

    private void initAccount() {
        appContext = this.getApplicationContext();
        AccountManager.init(this);
    }

    final void noOp() {
    }

    /**
     * Initialize {@link Logger} with config.
     *
     * Tag is "meepo", method count is 1 and log level is full.
     */
    final void initLogger() {
        Logger.tag(APP_NAME)
                .methodCount(1)
                .level(LogLevel.FULL);
    }

    /**
     * Enable StrictMode to detect bad implementation and performance degrade.
     */
    private void enableStrictMode() {
        // penaltyDeath crashes the process after logging any detected violation, so a disk or
        // network call on the main thread stops the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    /**
     * 注册第三方平台app key，配置第三方登入授权
     */
    final void initShareSdks() {
        // Ids and keys are read from string resources, so each platform's credentials are changed
        // in resources rather than here.
        Resources resources = getResources();
        //注册QQ
        ShareAppRegistry.registerQq(resources.getString(R.string.qq_app_id), resources.getString(R.string.qq_app_key));
        //注册新浪微博
        ShareAppRegistry.registerSina(resources.getString(R.string.sina_app_key));
        //注册微信
        ShareAppRegistry.registerWechat(resources.getString(R.string.wechat_app_id), resources.getString(R.string.wechat_app_secret));

        // 初始化分享配置
        ShareHelper.setConfiguration(new BiliShareConfiguration.Builder(this)
                .setAuth("http://sns.whalecloud.com/sina2/callback",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                .build());
    }

    /**
     * Returns the context captured in initAccount; it is null if called before onCreate reaches
     * that step.
     */
    public static Context getAppContext() {
        return appContext;
    }

}
