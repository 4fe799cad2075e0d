/*
 * Per-stock values for CDR and science-board status plus two Properties records, one for the
 * connect programme and one for margin trading. A process-wide LRU cache, keyed by string, stores
 * and returns StockProperties instances.
 */
package com.qualeno.meepo.market.bean;

import android.util.LruCache;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.Retention;

public class StockProperties
{

    /**
     * This uses Kotlin's Retention with SOURCE, so the trading type codes 1 to 5 are compile-time
     * markers only.
     */
    @Retention(AnnotationRetention.SOURCE)
    public @interface TradingType
    {
        // 1-沪股通；2-港股通（沪）；3-深股通；4-港股通（深）；5-港股通（沪深）
        int HU_GU_TONG = 1;
        int GANG_GU_TONG_HU = 2;
        int SHEN_GU_TONG = 3;
        int GANG_GU_TONG_SHEN = 4;
        int GANG_GU_TONG_HUSHEN = 5;

    }

    //    是否CDR
    public int                 cdr;
    //    是否科创板
    public int                 kcb;
    //    港股通属性
    public Properties hsgt;
    //    融资融券属性
    public Properties rzrq;


    /**
     * Non-static inner class, so each Properties instance is tied to an enclosing StockProperties.
     */
    public class Properties
    {

        //    标识
        public boolean is_rzrq;
        //    交易类型 code
        public int trading_type;
        //    交易类型 name
        public String trading_type_cn;
        //    说明
        public String detail;

    }

    public static class StockPropertiesCache {

        public static LruCache<String, StockProperties> cache;

        static {
            // Android's LruCache counts entries by default, so this cache keeps at most 5120 items
            // before evicting the least recently used.
            cache = new LruCache<>(1024*5);
        }

        private StockPropertiesCache() {

        }

        /**
         * Android's LruCache throws on a null key or value, and its put and get are synchronized.
         */
        public static void put(String key, StockProperties stockProperties) {
            cache.put(key, stockProperties);
        }


        public static StockProperties get(String key) {
            return cache.get(key);
        }
    }
}
