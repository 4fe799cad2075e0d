/*
 * Asks ConnectivityManager for the active network on every call and caches nothing. A missing
 * service or no active network counts as unavailable.
 */
package com.qualeno.taotie.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetHelper {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetType getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is connecting but not yet connected also gives NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NET_WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, give UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.NET_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetType.UNKNOWN;
            // Every mobile subtype not listed above, for example UMTS or HSPA, is reported as
            // NET_3G.
            default:
                return NetType.NET_3G;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
