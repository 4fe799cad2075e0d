/*
 * Fills caller-supplied collections with view ids to track and their event names.
 */
package com.qualeno.track;

import java.util.List;
import java.util.Map;

public interface ITrackEvent {

    void collectIds(List<Integer> ids);

    void collectEventNames(Map<Integer,String> eventNames);
}
