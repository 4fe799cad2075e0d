/*
 * A suggested coupon together with the subscribe or flash sale item it points to.
 */
package com.qualeno.meepo.bean.coupon;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class CouponSuggest
{
    public CouponV2 coupon;
    public String subscribe_item_id;
    public String flash_sale_item_id;

    public String getSuggestItemId()
    {
        // A non-empty flash sale id takes priority. Otherwise the subscribe item id is returned
        // unchanged, and it may be null or empty.
        if (TextUtils.isEmpty(flash_sale_item_id))
        {
            return subscribe_item_id;
        }
        else
        {
            return flash_sale_item_id;
        }
    }
}
