/*
 * Builds one analytics event as an insertion-ordered map of String keys to values, which TEngine
 * later turns into JSON. Builder() reads the configured fields from the Taotie singleton, so
 * Taotie.with() must have run first. It then adds the server-adjusted time, the current page info,
 * device info and a session id, in that order. Callers then set eventName, an optional topicName,
 * additional and extra keys through the public chain methods, each of which puts into the map and
 * returns the same instance.
 */
package com.qualeno.taotie;

import android.text.TextUtils;

import com.qualeno.taotie.internal.PageManager;
import com.qualeno.taotie.network.TimeRequest;
import com.qualeno.taotie.utils.Utils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Effect: 传送对象
 */
public class Payload extends LinkedHashMap<String, Object> {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_UID = "uid";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_TIME_MS = "time";
    private static final String KEY_PAGEINFO = "pageInfo";
    private static final String KEY_ADDITIONAL = "additional";
    private static final String KEY_EVENTNAME = "eventName";
    private static final String KEY_TOPICNAME = "topicName";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_BACKEND = "backend";
    private static final String KEY_DEVICEINFO = "deviceInfo";

    /**
     * app内部页面停留时长
     */
    public static final String KEY_PAGE_ADDITIONAL_DURATION = "duration";

    /**
     * 初始化有限的参数
     *
     * @return Payload
     */
    public static Payload Builder() {
        // Each Builder() call takes uid, channel and the other settings as they are at that
        // moment, so a later setUid or setChannel affects only payloads built afterwards.
        return new Payload()
                .backend(Taotie.singleton().getProductName())
                .appId(Taotie.singleton().getAppId())
                .uid(Taotie.singleton().getUid())
                .channel(Taotie.singleton().getChannel())
                .environment(Taotie.singleton().getEnvironment())
                .timeMs()
                .pageInfo()
                .deviceInfo()
                .sessionId();
    }

    Payload() {
    }

    private Payload backend(String backend) {
        // A null or empty product name is stored as an empty string, never as null.
        put(KEY_BACKEND, TextUtils.isEmpty(backend) ? "" : backend);
        return this;
    }

    private Payload appId(String appId) {
        put(KEY_APP_ID, appId);
        return this;
    }

    private Payload uid(long uid) {
        put(KEY_UID, uid);
        return this;
    }

    private Payload environment(String env) {
        put(KEY_ENVIRONMENT, env);
        return this;
    }

    private Payload timeMs() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Local clock time in milliseconds shifted by TimeRequest.timeOffset; for example, local
        // 1000000 with an offset of -250 stores 999750.
        put(KEY_TIME_MS, timestamp.getTime() + TimeRequest.timeOffset);
        return this;
    }

    private Payload pageInfo() {

        // The page map is stored even when null or empty; duration and innerPageName are derived
        // only from a non-empty map.
        Map<String, Object> pageInfo = PageManager.getInstance().getPageInfo();
        put(KEY_PAGEINFO, pageInfo);

        if (pageInfo != null && !pageInfo.isEmpty()) {

            AdditionalMap additionalMap = new AdditionalMap();
            if (pageInfo.containsKey("time")) {
                // The page map must hold its start time as a Long under time. Duration is now
                // minus that start, so a start of 10000 and a now of 25000 give 15000 ms.
                long time = (Long) pageInfo.get("time");
                additionalMap = additionalMap.putParam(KEY_PAGE_ADDITIONAL_DURATION, System.currentTimeMillis() - time);
                additional(additionalMap);
            }

            if (pageInfo.containsKey("innerPageName")) {
                // Both branches put the same map object under additional, so when both keys exist
                // one map carries duration and innerPageName together.
                additionalMap = additionalMap.putParam("innerPageName", (String) pageInfo.get("innerPageName"));
                additional(additionalMap);
            }
        }

        return this;
    }

    private Payload channel(String channel) {
        put(KEY_CHANNEL, channel);
        return this;
    }

    private Payload deviceInfo() {
        put(KEY_DEVICEINFO, CommonData.BODY_DEVICE_INFO);
        return this;
    }

    private Payload sessionId() {

        // On a first call with no recorded last time, now is recorded, so the Long.valueOf parses
        // below never see an empty string.
        if (TextUtils.isEmpty(SessionInit.sessionLastTime)) {
            SessionInit.recordLastSessionTime();
        }
        if (TextUtils.isEmpty(SessionInit.sessionTime) || TextUtils.isEmpty(SessionInit.sessionRandom)) {
            SessionInit.updateSession();
        }

        long nowTimestamp = System.currentTimeMillis();
        // A new session starts when Utils.isTimeOffsetOver30min reports true for the gap since the
        // last event, or else when that last event fell on another day. updateSession renews both
        // sessionTime and sessionRandom.
        if(Utils.isTimeOffsetOver30min(Long.valueOf(SessionInit.sessionLastTime), nowTimestamp)){
            SessionInit.updateSession();
        }else {
            if(!Utils.isSameDay(new Date(Long.valueOf(SessionInit.sessionLastTime)), new Date(nowTimestamp))){
                SessionInit.updateSession();
            }
        }
        // The id is the MD5 of sessionTime concatenated with sessionRandom, so it stays fixed
        // until the next update. Recording now afterwards means each event pushes the session's
        // last-activity time forward.
        putParam(KEY_SESSION_ID, Utils.md5(SessionInit.sessionTime + SessionInit.sessionRandom));
        SessionInit.recordLastSessionTime();
        return this;
    }

    /**
     * 指定分区
     *
     * @param topicName topicName
     * @return Payload
     */
    public Payload topicName(String topicName) {
        put(KEY_TOPICNAME, topicName);
        return this;
    }

    /**
     * 事件名称，未指定分区时以事件名称作为分区
     *
     * @param eventName eventName
     * @return Payload
     */
    public Payload eventName(String eventName) {
        put(KEY_EVENTNAME, eventName);
        // topicName defaults to eventName only if no topic was set before this call; a later
        // topicName call overrides it.
        if (TextUtils.isEmpty((CharSequence) get(KEY_TOPICNAME))) {
            topicName(eventName);
        }
        TLog.d("eventName: " + eventName);
        return this;
    }


    /**
     * 使用 AdditionalMap 实现的适合传输参数
     *
     * @param params AdditionalMap
     * @return Payload
     */
    public Payload additional(AdditionalMap params) {
        // Replaces any map already under additional, including the one pageInfo() built; a null
        // argument stores null.
        put(KEY_ADDITIONAL, params);
        return this;
    }

    /**
     * 其他put 的参数
     *
     * @param key   key
     * @param value value
     * @return this
     */
    public Payload putParam(String key, Object value) {
        this.put(key, value);
        return this;
    }

}
