/*
 * Bound Android service that drives the PollingManager singleton through poll(). With a network it
 * starts timed polling in the background or polls at once in the foreground. Without a network it
 * stops polling and stops itself. Clients reach the instance through PollingBinder.getService(),
 * and onDestroy releases the manager.
 */
package com.qualeno.meepo.service.polling;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.qualeno.lib.util.NetworkUtil;
import com.qualeno.meepo.state.AppState;

public class PollingService extends Service {
    private IBinder binder = new PollingBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Nothing in this class calls poll(), so a bound client has to call it through the binder.
     */
    public void poll() {
        if (NetworkUtil.isNetWorkActived(this)) {
            // In the background the manager is asked to poll every 120 seconds; in the
            // foreground it polls at once.
            if (!AppState.isActive()) {
                PollingManager.getInstance().startPolling(120L);
            } else {
                PollingManager.getInstance().pollNow();
            }
        } else {
            // Polling stops before stopSelf, so no timed polls stay scheduled while the service
            // shuts down.
            PollingManager.getInstance().stopPolling();
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The manager is a shared singleton, so it is released before the service goes away.
        PollingManager.getInstance().release();
        super.onDestroy();
    }

    public class PollingBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }
}
