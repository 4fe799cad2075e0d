/*
 * Reads the TBindPage annotation from an Activity or androidx Fragment instance and returns its
 * routes or its page-name key. Any other object, or one whose class lacks the annotation, gets an
 * empty array or empty string rather than null.
 */
package com.qualeno.taotie.processor;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.qualeno.taotie.annotation.TBindPage;

public class TPageProcessor {
    public static String[] processRoutes(Object object) {
        TBindPage annotation = object.getClass().getAnnotation(TBindPage.class);
        if (annotation != null && (object instanceof Activity || object instanceof Fragment)) {
            return annotation.routes();
        }
        return new String[0];
    }

    public static String processPageTypeKey(Object object) {
        TBindPage annotation = object.getClass().getAnnotation(TBindPage.class);
        if (annotation != null && (object instanceof Activity || object instanceof Fragment)) {
            return annotation.pageInnerNameKey();
        }
        return "";
    }
}
