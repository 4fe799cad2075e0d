package com.qualeno.meepo.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.c;

/**
 * Bound service whose binder is created once in onCreate, so every bind returns the same binder.
 */
public class AccountService extends Service {
    private AccountBinder accountBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        accountBinder = new AccountBinder(this);
    }

    @Override
    @c
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first; the framework always calls it before onBind.
        return accountBinder.getIBinder();
    }
}
