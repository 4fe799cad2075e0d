/*
 * Lists the compression choices for report bodies; getType gives the name sent in the
 * Compression-Type request header.
 */
package com.qualeno.taotie.network;

import android.text.TextUtils;

public enum Compression {
    None("None"), Snappy("Snappy"), Gzip("Gzip");

    private String type;

    Compression(String type) {
        this.type = type;
    }

    public String getType() {
        if (TextUtils.isEmpty(type)) {
            type = "None";
        }
        return type;
    }
}
