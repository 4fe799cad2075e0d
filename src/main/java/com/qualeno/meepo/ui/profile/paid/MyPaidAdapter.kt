/*
 * Declares a header holder around the filter view whose setData does nothing, and two view-type
 * codes.
 */
package com.qualeno.meepo.ui.profile.paid

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class MyPaidAdapter {
    class HeaderHolder(view: MyPaidFilterView) : CleverV2Adapter.CleverHolder<Any>(view) {
        override fun setData(data: Any) {

        }
    }

    val headerType=1
    val itemType=2

}
