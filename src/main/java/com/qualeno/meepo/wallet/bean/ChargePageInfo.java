/*
 * Charge page data: the list of packages plus the id of the recommended one.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ChargePageInfo implements Serializable {
    public String baobi_package_recommend_id;
    public List<ChargeBean> baobi_packages;
}
