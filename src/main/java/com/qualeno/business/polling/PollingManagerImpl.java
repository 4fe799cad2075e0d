/*
 * Process-wide singleton that keeps a list of polling providers and passes them to PollingService
 * over a bound-service connection. bind adds providers and requests the bind. When
 * onServiceConnected arrives, the whole list is registered with the service's binder, and
 * providers added while already connected are also registered directly. unbind removes providers
 * from the list and drops the connection. bound and bindRequested record the connection state, so
 * refresh and unbindService act only when it applies.
 */
package com.qualeno.business.polling;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PollingManagerImpl implements IManager {

    /**
     * addAll does not check for duplicates, so a provider added twice appears twice here. The
     * service keys providers by getId(), so it still holds only one entry for that id.
     */
    private List<IPollingProvider> providers = new CopyOnWriteArrayList<>();

    private ServiceConnectionCompat connection = new ServiceConnectionCompat();

    private boolean bound = false;

    private boolean bindRequested = false;

    private PollingService.PollingBinder binder;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that construction happen only once.
     */
    private static final class PollingInstance {
        private static final PollingManagerImpl instance = new PollingManagerImpl();
    }

    private PollingManagerImpl() {
    }

    public static PollingManagerImpl getInstance() {
        return PollingInstance.instance;
    }

    @Override
    public void register(IPollingProvider... ids) {
        providers.addAll(Arrays.asList(ids));
    }

    @Override
    public void bind(Activity activity, IPollingProvider... ids) {
        providers.addAll(Arrays.asList(ids));
        // Registers the new providers at once, because the earlier onServiceConnected only passed
        // the list as it stood at that time.
        if (bound && binder != null)
            binder.register(ids);
        bindToService(activity);
    }

    @Override
    public void unbind(Activity activity, IPollingProvider... ids) {
        providers.removeAll(Arrays.asList(ids));
        // Unbinds the whole service connection, not only the given providers, whenever
        // bindRequested is set.
        unbindFromService(activity);
    }

    private void bindToService(Activity activity) {
        try {
            activity.bindService(new Intent(activity, PollingService.class), connection,
                    Context.BIND_AUTO_CREATE);
            // This flag is set only when bindService does not throw. A false return from
            // bindService is not checked.
            bindRequested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unbindFromService(Activity activity) {
        try {
            // The bindRequested guard prevents unbindService on a connection that was never bound,
            // which throws IllegalArgumentException.
            if (bindRequested) {
                activity.unbindService(connection);
                bindRequested = false;
                // The binder field is left set, but with bound false, refresh and bind skip it
                // until the next onServiceConnected.
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids are provider getId() values. While connected, each one is moved to run 500 ms from
     * now; otherwise the call does nothing.
     */
    public void refresh(int... ids) {
        if (bound && binder != null) {
            binder.schedule(ids);
        }
    }

    class ServiceConnectionCompat implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This cast holds because PollingService.onBind returns a PollingBinder and the
            // service runs in the same process.
            binder = (PollingService.PollingBinder) service;
            if (binder != null)
                binder.register(providers.toArray(new IPollingProvider[]{}));
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters every provider still in the list, which ends each one's repeat loop in
            // the service.
            if (binder != null)
                binder.unregister(providers.toArray(new IPollingProvider[]{}));
            bound = false;
        }
    }
}
