/*
 * Deprecated serializable subscribe option for a subject, with name, type, days, price and
 * discount figures. SubjSubscribeItemV2 has similar fields plus more, though it spells the price
 * field originalPrice.
 */
package com.qualeno.meepo.bean.subject.subscribe;

import java.io.Serializable;

@Deprecated
public class SubjSubscribeItem implements Serializable {
    public String id;
    public String name;
    public int type;
    public String desc;
    public String subj_id;
    public int originPrice;
    public int days;
    public float defaultDiscount;
    public float discountPrice;
    public float promotionDiscount;
    public String subj_title;
}
