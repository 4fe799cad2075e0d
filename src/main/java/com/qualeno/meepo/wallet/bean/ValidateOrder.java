/*
 * Wraps one Amount record under the baobi_order field.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class ValidateOrder {
    public Amount baobi_order;
}
