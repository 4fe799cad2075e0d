/*
 * Deprecated data holder for one stock event: its time, an int type code, the object it concerns,
 * text content, and a detail with price data and related plates. Its type codes differ from those
 * in MarketStockEventV2, so codes from the two classes must not be mixed.
 */
package com.qualeno.meepo.bean.markets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Deprecated
public class MarketStockEvent {

    public long timestamp;
    public String human_time;
    public int type;
    public String object_id;
    public String object_name;
    public String content;
    public EventDetail detail;

    /**
     * Source-retention constants for type; the ids are not in declaration order, since 9 and 10
     * come after 11 and 12.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
        //封涨停
        int EventTypeUpLimited = 1;
        //逼近涨停
        int EventTypeGoingToUpLimited = 2;
        //打开涨停
        int EventTypeUpLimitedOpen = 3;
        //即将打开涨停
        int EventTypeGoingToUpLimitedOpen = 4;
        //封跌停
        int EventTypeDownLimited = 5;
        //逼近跌停
        int EventTypeGoingToDownLimited = 6;
        //打开跌停
        int EventTypeDownLimitedOpen = 7;
        //即将打开跌停
        int EventTypeGoingToDownLimitedOpen = 8;
        //大幅拉升
        int EventTypeStockSurgeUp = 11;
        //快速跳水
        int EventTypeStockDive = 12;
        //新股开板
        int EventTypeNewStockBoardOpen = 9;
        //新股开板回封
        int EventTypeNewStockReBoard = 10;
    }

    public static class EventDetail {
        public float last_px;
        public float pcp;
        public List<EventPlateSet> plates;
    }

    public static class EventPlateSet {

        public String plate_id;
        public String plate_name;
        public float pcp_core;
        public float pcp_normal;
    }
}
