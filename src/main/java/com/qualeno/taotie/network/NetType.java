/*
 * Lists network connection kinds, each with a label; getType falls back to "Unknown NetWork" if
 * that label is empty.
 */
package com.qualeno.taotie.network;

import android.text.TextUtils;

public enum NetType {
    NONE("NONE"), UNKNOWN("Unknown NetWork"), NET_2G("2G"), NET_3G("3G"), NET_4G("4G"), NET_WIFI("WIFI");

    private String type;

    NetType(String type) {
        this.type = type;
    }

    public String getType() {
        if (TextUtils.isEmpty(type)) {
            type = "Unknown NetWork";
        }
        return type;
    }
}
