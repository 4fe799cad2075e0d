/*
 * Supplies the hint and rule texts for a share, each built from a context.
 */
package com.qualeno.meepo.base.share.business;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IBusinessShareProceeds {
    CharSequence getHint(@NonNull Context context);

    CharSequence getRuleText(@NonNull Context context);
}
