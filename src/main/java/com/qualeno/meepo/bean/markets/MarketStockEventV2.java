/*
 * Data holder for a stock event whose type codes lie in the 10000 and 11000 ranges, plus a static
 * table from type code to Chinese display label. getDefaultTypes builds a comma-joined list of the
 * table's keys once and caches it. The nested stock and plate setters multiply percent-change
 * values by 100, while writing the public fields directly skips that scaling.
 */
package com.qualeno.meepo.bean.markets;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketStockEventV2 {

    public long event_timestamp;
    public int event_type;
    public long id;
    public MarketStock stock_abnormal_event_data;
    public String target;
    /**
     * Cache for getDefaultTypes; it stays null until the first call.
     */
    private static String DEFAULT_TYPE;
    /**
     * Holds twelve of the fourteen EventType codes; the two plate codes are not mapped, so lookups
     * for them return null and getDefaultTypes leaves them out.
     */
    public static Map<Integer, String> EVENT_MAP = new HashMap<>();

    static {
        EVENT_MAP.put(EventType.EventTypeUpLimited, "封涨停板");
        EVENT_MAP.put(EventType.EventTypeDownLimited, "封跌停板");
        EVENT_MAP.put(EventType.EventTypeUpLimitedOpen, "打开涨停");
        EVENT_MAP.put(EventType.EventTypeDownLimitedOpen, "打开跌停");
        EVENT_MAP.put(EventType.EventTypeGoingToUpLimited, "逼近涨停");
        EVENT_MAP.put(EventType.EventTypeGoingToDownLimited, "逼近跌停");
        EVENT_MAP.put(EventType.EventTypeGoingToUpLimitedOpen, "即将打开涨停");
        EVENT_MAP.put(EventType.EventTypeGoingToDownLimitedOpen, "即将打开跌停");
        EVENT_MAP.put(EventType.EventTypeStockSurgeUp, "大幅拉升");
        EVENT_MAP.put(EventType.EventTypeStockDive, "快速跳水");
        EVENT_MAP.put(EventType.EventTypeNewStockBoardOpen, "新股开板");
        EVENT_MAP.put(EventType.EventTypeNewStockReBoard, "新股开板回封");
    }

    /**
     * Appends each EVENT_MAP key followed by a comma, so the result ends with a trailing comma,
     * and its order follows HashMap iteration rather than declaration. Because the cache is filled
     * on the first call, keys added to EVENT_MAP later are not reflected.
     */
    public static String getDefaultTypes() {
        if (TextUtils.isEmpty(DEFAULT_TYPE)) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<Integer, String> entry : EVENT_MAP.entrySet()) {
                builder.append(entry.getKey() + ",");
            }
            DEFAULT_TYPE = builder.toString();
        }
        return DEFAULT_TYPE;
    }

    public static class MarketStock {
        public String name;
        public float price;
        public String symbol;
        public float volume_bias_ratio;
        public float mtm;
        public float pcp;
        /**
         * Stores the value times 100; for example, 0.025 is stored as 2.5.
         */
        public void setPcp(float pcp) {
            this.pcp = pcp * 100;
        }

        public List<MarketPlate> related_plates;
    }

    public static class MarketPlate {
        public String plate_id;
        public String plate_name;
        public float plate_pcp;

        /**
         * Applies the same times-100 scaling as MarketStock.setPcp.
         */
        public void setPlate_pcp(float plate_pcp) {
            this.plate_pcp = plate_pcp * 100;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
        //封涨停
        int EventTypeUpLimited = 10001;
        //封跌停
        int EventTypeDownLimited = 10002;
        //打开涨停
        int EventTypeUpLimitedOpen = 10003;
        //打开跌停
        int EventTypeDownLimitedOpen = 10004;
        //逼近涨停
        int EventTypeGoingToUpLimited = 10005;
        //逼近跌停
        int EventTypeGoingToDownLimited = 10006;
        //即将打开涨停
        int EventTypeGoingToUpLimitedOpen = 10007;
        //即将打开跌停
        int EventTypeGoingToDownLimitedOpen = 10008;
        //大幅拉升
        int EventTypeStockSurgeUp = 10009;
        //快速跳水
        int EventTypeStockDive = 10010;
        //新股开板
        int EventTypeNewStockBoardOpen = 10012;
        //新股开板回封
        int EventTypeNewStockReBoard = 10014;
        //板块拉升
        int EventTypePlateSurgeUp = 11000;
        //板块跳水
        int EventTypePlateDive = 11001;
    }
}
