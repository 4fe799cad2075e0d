/*
 * Bound service that exposes the Authenticator to the system account framework; onBind returns its
 * binder, relying on onCreate, which the platform runs first, having created it.
 */
package com.qualeno.framework.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.qualeno.framework.account.auth.Authenticator;

public class AccountService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
