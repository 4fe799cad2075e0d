/*
 * Collects account, device and network details into the query-style string that saveLoginCookie
 * stores in the login cookie.
 */
package com.qualeno.meepo.transaction.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.utilities.AndroidUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TransactionInfo {


    /**
     * Builds "name=value" pairs joined by "&" in a fixed order, ending with is_login=true. Only
     * the access token is URL-encoded; the user id, device id, IP, MAC and phone number are
     * appended as they come. If encoding fails, api_key is left empty.
     */
    public static String buildLoginInfo(Context context) {

        StringBuilder sb = new StringBuilder();
        sb.append("api_key=");

        String temp="";
        try {
            temp=URLEncoder.encode(AccountAdmin.getAccessToken(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append(temp).append("&");
        sb.append("app_type=").append("baoer").append("&");
        sb.append("baoer_user_id=").append(AccountAdmin.getUserData("USER_ID")).append("&");
        sb.append("ter_type=").append("MA").append("&");
        sb.append("ter_id=").append(AppOption.INSTANCE.getInfo().getDeviceId()).append("&");
        sb.append("osv=").append(Build.VERSION.RELEASE).append("&");

        sb.append("iip=").append(AndroidUtil.getIpAddress()).append("&");
        sb.append("mac=").append(getMacAddress(context)).append("&");
        sb.append("nt=").append("NT").append("&");
        sb.append("phone_num=").append(AccountAdmin.getMobile()).append("&");
        sb.append("is_login=").append("true");
        return sb.toString();
    }



    public static String getMacAddress(Context context) {

        String macAddress = "";
        // Reads the address from the current Wi-Fi connection. When the platform reports none, the
        // literal text "null" is used instead.
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        macAddress = wifiInfo.getMacAddress() != null ? wifiInfo.getMacAddress() : "null";
        return macAddress;

    }

}
