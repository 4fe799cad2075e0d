/*
 * Receives the result of MarketContext's service bind, hands the bound WebSocketService to that
 * context and tells it to connect.
 */
package com.zaltenia.marketlibrary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltenia.marketlibrary.rest.ws.WebSocketService;

class MarketServiceConnection implements ServiceConnection {

    final MarketContext marketContext;

    MarketServiceConnection(MarketContext netContext) {
        this.marketContext = netContext;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored, leaving the context's service null.
        if (service instanceof WebSocketService.LocalBinder) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            marketContext.webSocketService = binder.getService();
            marketContext.webSocketService.connect();
        }
    }

    /**
     * A disconnect leaves the stored service reference unchanged.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
