/*
 * Android bound service that creates one Authenticator in onCreate and returns its binder from
 * onBind, so every client that binds shares that single instance.
 */
package com.qualeno.meepo.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.qualeno.framework.account.auth.Authenticator;

public class AccountService extends Service {
    private Authenticator accountBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        accountBinder = new Authenticator(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return accountBinder.getIBinder();
    }
}
