/*
 * Builds a JSON string holding a MAC address and a device identifier, shaped like
 * {"mac":"…","device_id":"…"}. buildDeviceInfo takes the telephony device ID when READ_PHONE_STATE
 * is granted, falls back to the MAC from getMacAddress2, then to ANDROID_ID. getMacAddress2
 * chooses its source by API level: below M it asks WifiManager, and from M it first reads the
 * wlan0 or eth0 interface, using WifiManager only if that gives nothing. hasPermission guards both
 * platform queries.
 */
package com.qualeno.meepo.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONObject;

public class FuckUmengDebug {
    /**
     * Any exception, for example a null TelephonyManager, turns the whole result into "" instead
     * of JSON.
     */
    public static String buildDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (FuckUmengDebug.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
            }
            String mac = getMacAddress2(context);
            json.put("mac", mac);
            // isEmpty treats null and "" alike, so an empty MAC lets the chain continue to
            // ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress2(Context context) {
        if (context == null) {
            return "";
        }
        String mac = "";
        // From M onward, the network-interface lookup is tried before the WifiManager query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress(context);
        } else {
            mac = getInterfaceMacAddress();
            if (TextUtils.isEmpty(mac)) {
                mac = getWifiMacAddress(context);
            }
        }
        return mac;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getInterfaceMacAddress() {
        try {
            Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
            while (nilist.hasMoreElements()) {
                NetworkInterface ni = nilist.nextElement();
                // Only the first interface named wlan0 or eth0 is used; an empty hardware address
                // stops the search with null rather than checking the other name.
                if ("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        break;
                    }
                    StringBuilder mac = new StringBuilder();
                    int length = macBytes.length;
                    for (int i = 0; i < length; i++) {
                        // Each byte becomes two uppercase hex digits and a colon, negatives as
                        // unsigned, so {0x0A, 0xFF} gives "0A:FF:"; the trailing colon is dropped
                        // and the result lowercased to "0a:ff".
                        mac.append(String.format("%02X:", new Object[]{Byte.valueOf(macBytes[i])}));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Without ACCESS_WIFI_STATE the method returns "" rather than querying.
            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                return wifiInfo.getMacAddress();
            }
        } catch (Throwable th) {
        }
        return "";
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // checkSelfPermission is reached by reflection; 0 is PERMISSION_GRANTED, and any
                // reflection failure counts as denied.
                if (((Integer) Class.forName("android.content.Context").getMethod("checkSelfPermission", new Class[]{String.class}).invoke(context, new Object[]{permission})).intValue() != 0) {
                    return false;
                }
                return true;
            } catch (Throwable th) {
                return false;
            }
        } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
            return false;
        } else {
            return true;
        }
    }
}
