/*
 * Holds a String-to-Boolean map behind a getter that never returns null.
 */
package com.zaltenia.marketlibrary.model.notification;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class NtfCodeStatusEntity extends BaseEntity {

    private Map<String, Boolean> map;

    public Map<String, Boolean> getMap() {
        // A null map yields a fresh HashMap that is not stored, so entries put into it are lost.
        return map == null ? new HashMap<>() : map;
    }

    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }
}
