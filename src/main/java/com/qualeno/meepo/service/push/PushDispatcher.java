/*
 * Builds one intent per tapped push, and the target activity depends on whether the app is in the
 * background. The payload, a JSON object string, adds its "type" and "nid" values as string
 * extras. One lazily created instance serves all callers.
 */
package com.qualeno.meepo.service.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualeno.meepo.util.ManageUtil;
import com.qualeno.meepo.view.HomeTabsActivity;
import com.qualeno.meepo.view.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the app for a push that was tapped, as MeepoPushReceiver does for JPush: the splash screen
 * when the app is in the background, else the home tabs, with the payload's "type" and "nid",
 * which choose the page the home tabs go on to.
 */
public class PushDispatcher {
    private static PushDispatcher instance;

    public static synchronized PushDispatcher getInstance() {
        if (instance == null) {
            instance = new PushDispatcher();
        }
        return instance;
    }

    public void dispatch(Context context, String data) {
        Intent intent = new Intent(context, ManageUtil.isApplicationBroughtToBackground(context)
                ? SplashActivity.class : HomeTabsActivity.class);
        // Empty data, or JSON that fails to parse, still opens the activity, just without the
        // extras.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("type")) {
                    intent.putExtra("type", jsonObject.getString("type"));
                }
                if (jsonObject.has("nid")) {
                    intent.putExtra("nid", jsonObject.getString("nid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // NEW_TASK lets a non-activity context start the activity. CLEAR_TOP brings back an
        // existing instance by removing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
