/*
 * Gathers device, app and locale facts into a shared static map and turns that map, alone or
 * merged with an app id and channel, into an encoded JSON string. init must run before DEVICE_ID,
 * copy or jsonString carry device data, and it reads the app name from Taotie.singleton(). The
 * device id is created once and stored through TPreferenceUtil, so later starts reuse it. An
 * exception inside init skips the remaining entries but keeps those already put.
 */
package com.qualeno.taotie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.qualeno.taotie.network.NetHelper;
import com.qualeno.taotie.utils.TPreferenceUtil;
import com.qualeno.taotie.utils.Utils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class CommonData {

    /**
     * Set by init, and null until init reaches the device-id step.
     */
    public static String DEVICE_ID;
    /**
     * Keys come out in the order init puts them, and a repeated init overwrites the same keys.
     */
    public static final LinkedHashMap<String, Object> BODY_DEVICE_INFO = new LinkedHashMap<>();

    public static void init(Context context) {
        try {
            BODY_DEVICE_INFO.put("osName", "android");
            BODY_DEVICE_INFO.put("osVersion", android.os.Build.VERSION.RELEASE);
            BODY_DEVICE_INFO.put("deviceModel", android.os.Build.MODEL);
            BODY_DEVICE_INFO.put("deviceBrand", android.os.Build.BRAND);
            BODY_DEVICE_INFO.put("appName", Taotie.singleton().getProductName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            BODY_DEVICE_INFO.put("appVersion", packageInfo.versionName);
            Locale locale = Locale.getDefault();
            BODY_DEVICE_INFO.put("locale", locale.getLanguage() + "_" + locale.getCountry());
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Height comes first, so a 1080-wide, 2340-tall display gives "2340x1080".
            BODY_DEVICE_INFO.put("resolution", displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);
            // 时区
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving.
            // Dividing by 3,600,000 truncates to whole hours, so 19,800,000 ms (+5:30) becomes 5.
            int offset = calendar.get(Calendar.ZONE_OFFSET);
            int timeZoneOffset = offset / 60 / 60 / 1000;
            BODY_DEVICE_INFO.put("timezoneOffset", timeZoneOffset);
            DEVICE_ID = getDeviceID(context);
            BODY_DEVICE_INFO.put("deviceId", DEVICE_ID);
            BODY_DEVICE_INFO.put("connectionType", NetHelper.getConnectionType(context).getType());
            // 横竖屏
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BODY_DEVICE_INFO.put("orientation", "LANDSCAPE");
            } else {
                BODY_DEVICE_INFO.put("orientation", "PORTRAIT");
            }

            // Without READ_PHONE_STATE granted, the IMEI is left empty and the carrier becomes
            // "Empty operator".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                BODY_DEVICE_INFO.put("imei", "");
                BODY_DEVICE_INFO.put("carrier", carrier(""));
            } else {
                TelephonyManager tm = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)));
                // 获取手机的IMEI
                String imei = tm.getDeviceId();
                BODY_DEVICE_INFO.put("imei", imei);
                // 获取当前手机的运营商代码
                String operator = tm.getSimOperator();
                BODY_DEVICE_INFO.put("carrier", carrier(operator));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a SIM operator code to a carrier name. An empty or null code gives "Empty operator",
     * each listed code gives its fixed name, and any other code, such as "31026", gives "Unknown
     * 31026".
     */
    public static String carrier(String operator) {
        String carrier = "";
        if (TextUtils.isEmpty(operator)) {
            carrier = "Empty operator";
        } else if (operator.equals("46000") || operator.equals("46002") ||
                operator.equals("46007")) {
            // 中国移动
            carrier = "China Mobile";
        } else if (operator.equals("46001")) {
            // 中国联通
            carrier = "China Unicom";
        } else if (operator.equals("46003")) {
            // 中国电信
            carrier = "China Telecom";
        } else {
            carrier = "Unknown " + operator;
        }
        return carrier;
    }

    /**
     * Returns a new map with appId and channel first, followed by every device entry, and leaves
     * the shared map unchanged. For example, copy("a1", "store") starts with appId=a1,
     * channel=store, osName=android.
     */
    public static Map<String, Object> copy(String appId, String channel) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("channel", channel);
        map.putAll(BODY_DEVICE_INFO);
        return map;
    }

    public static String jsonString() {
        return jsonString(BODY_DEVICE_INFO);
    }

    /**
     * Serializes any map to JSON text and then passes it through Utils.encodeHeader. The
     * no-argument form uses the shared device map.
     */
    public static String jsonString(Map<String, Object> map) {
        JSONObject json = new JSONObject(map);
        return Utils.encodeHeader(json.toString());
    }

    /**
     * 读取已保存的设备ID，没有则生成并保存
     *
     * @param context 上下文
     */
    private static String getDeviceID(Context context) {
        String deviceId = TPreferenceUtil.getString(TPreferenceUtil.KEY_DEVICE_ID, "");
        // A new id is generated only when the stored value is empty, so it is created once and
        // read back on later starts.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createDeviceID(context);
            TPreferenceUtil.saveString(TPreferenceUtil.KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    private static String createDeviceID(Context context) {
        ContentResolver cr = context.getContentResolver();
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        // When the Android ID equals this constant, it is replaced by three random ints written in
        // hexadecimal and joined, so the result differs on each call.
        if ("9774d56d682e549c".equals(androidId)) {
            Random random = new Random();
            androidId = Integer.toHexString(random.nextInt()) +
                    Integer.toHexString(random.nextInt()) +
                    Integer.toHexString(random.nextInt());
        }
        String build = android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/" + android.os.Build.DEVICE + "/" + android.os.Build.ID + "/" + android.os.Build.BOARD;
        // The Android ID hash fills the high 64 bits and the build-string hash fills the low 64
        // bits. The UUID text is then hashed with Utils.md5.
        UUID uuid = new UUID(androidId.hashCode(), build.hashCode());
        return Utils.md5(uuid.toString());
    }
}
