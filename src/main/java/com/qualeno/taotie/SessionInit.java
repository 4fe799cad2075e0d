/*
 * Holds the session state as three static strings mirrored in preferences: the last event time,
 * the session start time and a random part. init() loads them and fills any empty one with the
 * current time or Utils.random5Int(), saving it back. updateSession() starts a new session by
 * renewing the time and the random part, while recordLastSessionTime() stamps now;
 * Payload.sessionId() decides when to call each.
 */
package com.qualeno.taotie;

import android.text.TextUtils;

import com.qualeno.taotie.utils.TPreferenceUtil;
import com.qualeno.taotie.utils.Utils;

public class SessionInit {

    public static String sessionLastTime;
    public static String sessionTime;
    public static String sessionRandom;

    public static void init(){

        sessionLastTime = TPreferenceUtil.getString(TPreferenceUtil.KEY_SESSION_LAST_TIME, "");
        sessionTime = TPreferenceUtil.getString(TPreferenceUtil.KEY_SESSION_TIME, "");
        sessionRandom = TPreferenceUtil.getString(TPreferenceUtil.KEY_SESSION_RANDOM, "");

        if(TextUtils.isEmpty(sessionLastTime)){
            sessionLastTime = System.currentTimeMillis()+"";
            TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_LAST_TIME, sessionLastTime);
        }
        if(TextUtils.isEmpty(sessionTime)){
            sessionTime = System.currentTimeMillis()+"";
            TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_TIME, sessionTime);
        }
        if(TextUtils.isEmpty(sessionRandom)){
            sessionRandom = Utils.random5Int()+"";
            TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_RANDOM, sessionRandom);
        }


    }

    public static void updateSession(){
        // Time and random part are renewed together, so the MD5 id built from them always changes
        // when a new session starts.
        sessionTime = System.currentTimeMillis()+"";
        TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_TIME, sessionTime);
        sessionRandom = Utils.random5Int()+"";
        TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_RANDOM, sessionRandom);

    }

    public static void recordLastSessionTime(){
        sessionLastTime = System.currentTimeMillis()+"";
        TPreferenceUtil.saveString(TPreferenceUtil.KEY_SESSION_LAST_TIME, sessionLastTime);
    }

}
