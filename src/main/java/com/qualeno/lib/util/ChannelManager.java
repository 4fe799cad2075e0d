/*
 * Reads install details for the running app: a channel value from the application's manifest
 * meta-data, the version name from package info, and a fixed platform tag. Every lookup goes
 * through one context taken from the application singleton. A package-name-not-found failure is
 * printed and yields an empty string. The upper and lower variants reuse getChannelNo and change
 * only its first character.
 */
package com.qualeno.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.util.LogUtil;

public class ChannelManager {

    private static final String CHANNEL_NO = "UMENG_CHANNEL";
    private static final String currentAppPlatformType = "meepo-android";
    /**
     * Fetched once, when this class is first loaded, and reused by every lookup below.
     */
    private static Context mContext = BaseApplication.getInstance();

    public static String getChannelNo() {
        String channel_no = getValueByNameFromManifest(CHANNEL_NO);
        return channel_no;
    }

    private static String getValueByNameFromManifest(String name) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = "";
        if (applicationInfo == null) {
            channel = "";
        } else {
            // A value stored as a string in the meta-data is returned as is.
            channel = applicationInfo.metaData.getString(name);
            if (TextUtils.isEmpty(channel)) {
                // If the string form is empty or missing, the value is read as an int instead. For
                // example, a numeric meta-data value 1002 gives "1002". Bundle.getInt returns 0
                // for a missing key, so an absent entry yields "0" rather than "".
                channel = "" + applicationInfo.metaData.getInt(name);
            }
        }
        return channel;
    }

    public static String getAppVersion() {
        String versionName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.e("********versionName*********" + versionName);
        return versionName;
    }

    public static String getChannelNo_Upper() {
        try {
            String channelid = getChannelNo();
            // Only the first character changes: "abc" becomes "Abc" here and "Abc" becomes "abc"
            // in the lower variant. An empty channel, or any exception, gives "".
            if (channelid.length() > 0) {
                String firstLetter = channelid.substring(0, 1).toUpperCase();
                return firstLetter + channelid.substring(1, channelid.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannelNo_Lower() {

        try {
            String channelid = getChannelNo();
            if (channelid.length() > 0) {
                String firstLetter = channelid.substring(0, 1).toLowerCase();
                return firstLetter + channelid.substring(1, channelid.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCurrentAppPlatformType() {
        return currentAppPlatformType;
    }

}
