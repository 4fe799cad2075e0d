/*
 * Wraps a share listener so that each share is forwarded to it and then reported to TrackMultiple
 * under the most recently tracked event name. The static trackEvent methods store that name in a
 * static field shared by every instance, so a share is only reported after one of them has run,
 * and it is reported under whichever event ran last.
 */
package com.qualeno.meepo.base.share.track;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.meepo.base.share.business.IBusinessShareListener;
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider;
import com.qualeno.track.TrackMultiple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支持track
 */

public class BusinessShareTrack implements IBusinessShareListener{

    public static void trackEvent(String eventName, Pair<String, String>... map) {
        currentEventName = eventName;
        TrackMultiple.trackEventPairs(eventName, map);
    }

    public static void trackEventWithParams(String eventName, Map<String, String> map) {
        currentEventName = eventName;
        List<Pair<String, String>> all = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                all.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        // Passing an empty typed array makes toArray allocate one of the right size; a null map
        // gives an empty array, so the event is still tracked with no pairs.
        Pair<String, String>[] pairs = all.toArray(new Pair[]{});
        TrackMultiple.trackEventPairs(eventName, pairs);
    }

    public BusinessShareTrack(IBusinessShareListener listener) {
        this.listener = listener;
    }

    private IBusinessShareListener listener;
    // Last tracked event; share clicks are reported under it
    private static String currentEventName;



    @Override
    public void share(FragmentActivity activity, SocializeMedia media, IBusinessShareParamsProvider paramsProvider) {
        // With a null listener nothing is shared, but the click is still tracked below.
        if (listener != null) {
            listener.share(activity, media, paramsProvider);
        }
        // Skipped until some event name has been tracked; the media's toString value becomes the
        // tracked value.
        if(!TextUtils.isEmpty(currentEventName)){
            TrackMultiple.trackEvent(currentEventName, media.toString());
        }

    }

}
