/*
 * Router interceptor that catches links whose path is /subject/<id>, where the id is the one
 * configured under long_hu_bang in the specialsubjectids config. matches loads and caches that id,
 * and handle reuses it, so matches has to run first. The first handled link opens the subject's
 * description page with showbottom=true and clears a LocalConfig flag. Later links open the
 * /longhubang/home page instead.
 */
package com.qualeno.meepo.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.qualeno.framework.app.LocalConfig;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.robin.Router;
import com.qualeno.robin.interceptor.Interceptor;

public class LHBRouterInterceptor implements Interceptor {

    private static final String SUBJECT_PATH_FORMAT = "/subject/%d";
    /**
     * A value of 0 means not yet loaded. While it stays 0, every matches call repeats the config
     * lookup.
     */
    private int subjectId=0;

    @Override
    public boolean handle(String uri) {
        // The flag defaults to true and is cleared before the page opens, so only the first
        // handled link reaches the description page.
        if (LocalConfig.INSTANCE.getBoolean("lhb_open_first_time", true)) {
            LocalConfig.INSTANCE.putBoolean("lhb_open_first_time", false);
            Router.open(String.format("https://app.example/subject/desc/%d?showbottom=true", subjectId));
        } else {
            Router.open("https://app.example/longhubang/home");
        }
        return true;
    }

    @Override
    public boolean matches(String uri) {
        try {
            Uri parse = Uri.parse(uri);
            if (subjectId == 0) {
                // A missing long_hu_bang object makes this line throw, and the catch below turns
                // that into false. A missing subject_id yields 0, so the lookup runs again on the
                // next call.
                subjectId = KVConfig.get("specialsubjectids").optJSONObject("long_hu_bang").optInt("subject_id");
            }
            // Example: with subject_id 42, only the exact path /subject/42 matches. Host and query
            // are ignored.
            return TextUtils.equals(String.format(SUBJECT_PATH_FORMAT, subjectId), parse.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
