/*
 * Shared base for the search adapters, adding a keyword string that subclass holders read when
 * binding rows.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

abstract class BaseSearchAdapter<A : CleverHolderCompat<*>, U>(context: Context?) :
    CleverV2Adapter<A, U>(context) {
    var keyword = ""
}
