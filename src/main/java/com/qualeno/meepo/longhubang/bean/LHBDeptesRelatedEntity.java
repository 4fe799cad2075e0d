/*
 * Paged list of related departments, each carrying its own list of stocks, plus has_related and
 * next_cursor from the response.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBDeptesRelatedEntity {

    public boolean has_related;
    public String next_cursor;
    public List<ItemEntity> items;

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class ItemEntity {

        /**
         * Display-only flag initialised to true, so every new item starts expanded until it is
         * changed.
         */
        public boolean isExpand = true;

        public long dept_id;
        public String dept_name;
        public String abbr_name;
        public List<String> common_labels;
        public int stock_count;
        public int related_times;
        public String period_type;
        public List<ItemStockEntity> stocks;
    }

    public static class ItemStockEntity {

        public String prod_code;
        public String prod_name;
    }

}
