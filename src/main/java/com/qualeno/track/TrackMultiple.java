/*
 * Sends named events with string key-value properties to the listener held by the Tracker
 * singleton. It also stores such properties on a View as a JSON string under a fixed tag key, for
 * later reading. Event calls build an ordered map from the pairs and pass it straight to
 * onEventTrack. View calls serialize the pairs, and getTrackPairs parses them back. Most public
 * methods are aliases that forward to one of these two paths. Tracker.getOrCreate must have run
 * before any event call, because getInstance is used here without a null check.
 */
package com.qualeno.track;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackMultiple {

    // view tag key under which the JSON-encoded track pairs are stored
    private static final int tagKey = -235855560;

    public static void trackEvent(String event, String pairValue) {
        // A single value travels under the key actionValue, the same key setTrackValue uses when
        // tagging a view.
        trackEventPairs(event, Pair.create("actionValue", pairValue));
    }

    public static void trackEventPairs(String event, Pair<String, String>... values) {
        // LinkedHashMap keeps the pairs in call order. A repeated key keeps its first position but
        // takes the last value, so (a,1),(a,2) gives {a=2}.
        Map<String, String> maps = new LinkedHashMap<>();
        for (Pair<String, String> pair : values) {
            maps.put(pair.first, pair.second);
        }
        // Called with no pairs, as the one-argument aliases do, the listener receives an empty map
        // rather than null.
        Tracker.getInstance().getListener().onEventTrack(event, maps);
    }

    // Other names the callers use for the calls above.

    public static void trackEvent(String event) { trackEventPairs(event); }

    public static void trackClick(String event) { trackEventPairs(event); }

    public static void sendEvent(String event) { trackEventPairs(event); }

    public static void track(String event, String value) { trackEvent(event, value); }

    public static void trackMultiple(String event, String value) { trackEvent(event, value); }

    public static void sendEventWithValue(String event, String value) { trackEvent(event, value); }

    public static void trackEvent(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void track(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void onEvent(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void trackParams(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void trackWithParam(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void trackEventParams(String event, Pair<String, String>... values) { trackEventPairs(event, values); }

    public static void trackClick(View view, String value) { setTrackValue(view, value); }

    public static void trackMessage(View view, String value) { setTrackValue(view, value); }

    public static void trackEvent(View view, Pair<String, String>... values) { setTrackPairs(view, values); }

    public static void setTrackValue(View view, String value) {
        setTrackPairs(view, Pair.create("actionValue", value));
    }

    public static void setTrackPairs(View view, Pair<String, String>... values) {
        // If building the JSON fails, the empty string is stored, and getTrackPairs reads that
        // back as null.
        String trackPairs = "";
        try {
            Map<String, String> maps = new LinkedHashMap<>();
            for (Pair<String, String> pair : values) {
                maps.put(pair.first, pair.second);
            }
            trackPairs = new JSONObject(maps).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overwrites any pairs stored on this view earlier; old and new pairs are not merged.
        view.setTag(tagKey, trackPairs);
    }

    public static Map<String, String> getTrackPairs(View view) {
        // Returns null for a null view or one never tagged. The cast below relies on this key only
        // ever holding the String written by setTrackPairs.
        if (view == null || view.getTag(tagKey) == null) return null;
        String trackPairs = (String) view.getTag(tagKey);
        if (TextUtils.isEmpty(trackPairs)) return null;
        Map<String, String> results = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(trackPairs);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString gives each value in string form, so the map written by setTrackPairs
                // comes back with the same keys, values and order.
                results.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // If the stored text does not parse, the map is returned empty rather than null.
            e.printStackTrace();
        }
        return results;

    }
}
