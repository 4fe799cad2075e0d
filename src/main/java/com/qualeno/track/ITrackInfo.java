/*
 * Supplies a map of named tracking values from whatever implements it.
 */
package com.qualeno.track;

import java.util.Map;

public interface ITrackInfo {

    Map<String, Object> getTrackInfo();
}
