/*
 * Bound service that runs each registered provider on a repeating timer. Messages whose what value
 * equals a provider id are handled on a dedicated HandlerThread. Each handled message looks up
 * that provider, runs it on the shared executor unless filter() returns true, and posts the same
 * id again after getTime() ms. PollingBinder is the client's handle: register stores providers and
 * fires them immediately, unregister and remove drop them so their loops end, and schedule moves a
 * provider's next run to 500 ms away.
 */
package com.qualeno.business.polling;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.qualeno.framework.rx.ThreadPoolShared;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

public class PollingService extends Service {

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Keyed by getId(), so a second provider with the same id replaces the first.
     */
    private SparseArray<IPollingProvider> providers = new SparseArray<>();

    private ExecutorService executor = ThreadPoolShared.getExecutorService();

    //初始化轮询的service
    @Override
    public void onCreate() {
        super.onCreate();
        //创建一个异步的ThreadHandler
        handlerThread = new HandlerThread("PollingServer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final int what = msg.what;
                if (providers == null) return;
                // An id with no provider is dropped without being reposted, which is how
                // unregister and remove end a loop.
                final IPollingProvider provider = providers.get(what);
                if (provider != null) {
                    try {
                        if (!provider.filter()) {
                            executor.execute(provider);
                        }
                        // Clearing first keeps at most one pending message per id. For example,
                        // when register fires id 3 while its delayed message is still queued, this
                        // removes the queued one, so the two do not turn into two loops.
                        handler.removeMessages(what);
                        // This is reposted even when filter() skipped the run, so a filtered
                        // provider is checked again every getTime() ms. If filter, getTime or
                        // execute throws, the catch skips this repost and the loop for that id
                        // stops.
                        handler.sendEmptyMessageDelayed(what, provider.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        // Each binder returned here delegates to this same service instance and its providers.
        return new PollingBinder();
    }

    //最终执行任务的代理对象
    class IPollingProvideProxy implements InvocationHandler {

        private IPollingProvider provider;

        public IPollingProvideProxy(IPollingProvider provider) {
            this.provider = provider;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final long startTime = System.currentTimeMillis();//執行過程計時
            final Object result = method.invoke(provider, args);
            final long takesTime = System.currentTimeMillis() - startTime;
            if (method.getName().equals("run")) {
                final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
            }
            return result;
        }
    }

    public class PollingBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }

        public void register(IPollingProvider... ids) {
            for (IPollingProvider provider : ids) {
                providers.put(provider.getId(), provider);
                // Sends the message with no delay, so a new provider runs once immediately before
                // its timed repeats begin.
                handler.sendEmptyMessage(provider.getId());
            }
        }

        public void unregister(IPollingProvider... ids) {
            for (IPollingProvider provider : ids) {
                // Any pending message for the id stays queued, but it finds no provider when it
                // arrives and is not reposted.
                providers.delete(provider.getId());
            }
        }

        public void remove(int... ids) {
            for (int id : ids) {
                providers.delete(id);
            }
        }

        public void schedule(int... ids) {
            for (int id : ids) {
                handler.removeMessages(id);
                // For example, schedule(3) cancels provider 3's current wait and runs it 500 ms
                // from now. An unregistered id is simply dropped when its message arrives.
                handler.sendEmptyMessageDelayed(id, 500);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no provider runs again after the service
        // is destroyed.
        handler.removeCallbacksAndMessages(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // quitSafely lets messages that are already due finish, whereas quit discards all of
            // them.
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }

        // The executor comes from ThreadPoolShared, so it is not shut down here; only this
        // reference is cleared.
        executor = null;
    }
}
