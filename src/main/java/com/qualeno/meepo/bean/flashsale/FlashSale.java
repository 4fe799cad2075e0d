/*
 * Holds a page of flash-sale items with cursor and timing values, and offers checks on how many
 * items there are.
 */
package com.qualeno.meepo.bean.flashsale;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FlashSale {

    public List<FlashSaleItem> items;

    public long now;

    public String next_cursor;

    public long end_at;

    public int total_count;

    /**
     * True only when items is non-null and non-empty, so the helpers below can read items safely.
     */
    public boolean hasFlashSale() {
        return null != items && items.size() > 0;
    }

    /**
     * Example: one item gives hasFlashSale true but this false; two or more give true.
     */
    public boolean hasMultipFlashSale() {
        return hasFlashSale() && items.size() > 1;
    }

    public FlashSaleItem getSingleFlashSale() {
        return hasFlashSale() ? items.get(0) : null;
    }

    @Keep
    public static class FlashSaleItem {

        public int id;

        public String title;

        public double discount_price;

        public String discount_value;

        public String image;

        public int subscribe_count;

        public double original_price;

        public FlashSaleProductItem flash_sale_product_item;

        /**
         * Returns 0 when no product item is attached.
         */
        public int getProductId() {
            return null == flash_sale_product_item ? 0 : flash_sale_product_item.product_id;
        }
    }

    @Keep
    public static class FlashSaleProductItem {

        public String product_desc;
        public int product_id;
        public String product_name;
        public String commodity_type;
        public int commodity_id;
    }
}
