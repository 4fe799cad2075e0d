/*
 * Nests the ticks as data.items, following the response's JSON shape, and each item holds a
 * direction, a time, a price and a volume. To build a single tick, a caller must create the
 * DataBean and the items list itself, because getData and getItems return null until they are set.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

/**
 * A page of trade ticks (market/trade_ticker/list), or one tick built from a pushed quote.
 */
public class HSStockMingXiEntity extends BaseEntity {

    private DataBean data;

    /**
     * Returns null until setData is called.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseEntity {

        private List<ItemsBean> items;

        /**
         * Also null until set; an empty page and a missing list differ only if the parser sets an
         * empty list.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean extends BaseEntity {
            private String direction;
            private long last_at;
            private double last_px;
            /**
             * An int, so a volume above 2147483647 cannot be held here, while QuoteEntity keeps
             * turnover_volume as a double.
             */
            private int turnover_volume;

            public String getDirection() {
                return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public long getLast_at() {
                return last_at;
            }

            public void setLast_at(long last_at) {
                this.last_at = last_at;
            }

            public double getLast_px() {
                return last_px;
            }

            public void setLast_px(double last_px) {
                this.last_px = last_px;
            }

            public int getTurnover_volume() {
                return turnover_volume;
            }

            public void setTurnover_volume(int turnover_volume) {
                this.turnover_volume = turnover_volume;
            }
        }
    }
}
