/*
 * Lets purchase models build their own request body as a map through getBody.
 */
package com.qualeno.meepo.bean.purchase;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface IPurchaseBody {
    Map<String, Object> getBody();
}
