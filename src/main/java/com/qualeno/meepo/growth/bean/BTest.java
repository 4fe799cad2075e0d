/*
 * Plain data holder for a list of items, each with ids, target, platform, status, group type,
 * title and a start/stop time pair. @Keep preserves the field names under code shrinking.
 */
package com.qualeno.meepo.growth.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BTest {

    public List<Item> items;

    @Keep
    public static final class Item {
        public long id;
        public String target;
        public String platform;
        public String key;
        public long start_time;
        public long stop_time;
        public String status;
        public String group_type;
        public String title;
    }

}
