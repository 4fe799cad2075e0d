/*
 * A subscribe item with the coupons that do and do not apply to it. Lookups by id search only the
 * suitable list.
 */
package com.qualeno.meepo.bean.coupon;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2;

import java.util.List;

@Keep
public class CouponSubscribeItem
{
    public SubjSubscribeItemV2 subscribe_item;
    public List<CouponV2> suitable_coupons;
    public List<CouponV2> not_suitable_coupons;

    public boolean hasSuitable()
    {
        // Returns false for a null list and for an empty one.
        return suitable_coupons != null && suitable_coupons.size() > 0;
    }

    public CouponV2 getSuitableById(String id)
    {
        if (!hasSuitable())
        {
            return null;
        }
        else
        {
            // Scans the list in order and returns the first match, so with duplicate ids the
            // earlier coupon wins. TextUtils.equals also matches a null id to a coupon whose id is
            // null. If nothing matches, the method falls through and returns null.
            for (CouponV2 item : suitable_coupons)
            {
                if (TextUtils.equals(item.id, id))
                {
                    return item;
                }
            }
        }
        return null;
    }
}
