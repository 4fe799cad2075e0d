/*
 * Parses URL strings with Uri.parse and pulls out single parts, putting in a default where a part
 * is missing, or rebuilds the URL with an extra query parameter.
 */
package com.qualeno.robin.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

public class UrlUtils {

    public Uri parseUri(String url) {
        Uri uri = Uri.parse(url);
        return uri;
    }

    /**
     * 获取参数中所有path(url中第一个?之前)
     */
    public static List<String> getPathSegments2(String url) {
        Uri uri = Uri.parse(url);
        return uri.getPathSegments();
    }

    public static String getScheme2(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A URL without a scheme, such as "home/detail", yields "router".
        return scheme == null ? "router" : scheme;
    }

    public static int getPort2(String url) {
        Uri uri = Uri.parse(url);
        // Uri.getPort gives -1 when the URL names no port.
        int port = uri.getPort();
        return port;
    }

    public static String getHost2(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host == null ? "localhost" : host;
    }

    public static HashMap<String, String> getQueryParameters(String url) {
        HashMap<String, String> params = new HashMap<>();
        try {
            Uri uri = Uri.parse(url);
            // For an opaque URL such as "mailto:x" this call throws, and the catch leaves the map
            // empty. With a repeated key, getQueryParameter returns the first value.
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                params.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String appendQueryParam(String url, String key, String value) {
        try {
            return Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(key, value)
                    .build()
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or building fails, so the input comes back unchanged.
        return url;
    }
}
