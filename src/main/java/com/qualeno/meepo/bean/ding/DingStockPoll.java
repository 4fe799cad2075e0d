/*
 * Sorts stocks into pool lists by category, such as limit up, limit down and new stock. A nested
 * object holds one count per category.
 */
package com.qualeno.meepo.bean.ding;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class DingStockPoll
{

    public @interface DingStockPoolType
    {
        /**
         * LIMIT_DOWN is 0, which is also the default of an unset int, so an uninitialized type
         * value reads as limit down.
         */
        int LIMIT_UP = 1;
        int LIMIT_DOWN = 0;
        int LIMIT_UP_BROKEN = 2;
        int NEARLY_NEW = 3;
        int NEW_STOCK = 4;
        int SUPER_STOCK = 5;
        int YESTERDAY_LIMIT_UP = 6;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing DingStockPoll
     * instance.
     */
    @Keep
    public class DingStockPollCount
    {
        public int limit_down;
        public int limit_up;
        public int limit_up_broken;
        public int nearly_new;
        public int new_stock;
        public int super_stock;
        public int yesterday_limit_up;
    }

    /**
     * Each list has a count field with the same name in DingStockPollCount.
     */
    public List<Stock> limit_up;
    public List<Stock> limit_down;
    public List<Stock> limit_up_broken;
    public List<Stock> new_stock;
    public List<Stock> nearly_new;
    public List<Stock> super_stock;
    public List<Stock> yesterday_limit_up;

    public DingStockPollCount counts;

}
