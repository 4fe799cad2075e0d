/*
 * Keeps one process-wide instance, created on the first getInstance call through the nested holder
 * class. That instance stores the context passed to init and configures the Logger library,
 * switching logging off when that context's application is not debuggable. getAppContext returns
 * null until init has run.
 */
package wangyuwei.me.marketlibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class MarketContext {

    private Context mAppContext;

    private static class Holder {
        private static final MarketContext INSTANCE = new MarketContext();
    }

    public static MarketContext getInstance() {
        return Holder.INSTANCE;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void init(Context context) {
        this.mAppContext = context;

        if (!isApkInDebug(mAppContext)) {
            Logger.init().logLevel(LogLevel.NONE);
        } else {
            Logger.init();
        }

    }

    private boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }

    }

}
