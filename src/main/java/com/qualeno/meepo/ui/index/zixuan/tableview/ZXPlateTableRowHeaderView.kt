/*
 * Header cell for a plate table row that shows the plate's name over a ripple selector background.
 * It extends BaseZXPlateView by overriding its hooks for the layout id, view setup, plate
 * rendering and the view cache. Because renderPlate is empty, the name is written only by setData,
 * which also passes the plate to setPlate.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.base.zixuan.plate.BaseZXPlateView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.fiance.business.getPlateName

class ZXPlateTableRowHeaderView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : BaseZXPlateView(ctx, attrs, style) {

    // Caches findViewById lookups by view id
    private var views: HashMap<Int, View?>? = null
    override fun findViewCached(id: Int): View? {
        if (views == null) views = HashMap()
        var view: View? = views!![id]
        if (view == null) {
            view = findViewById(id)
            views!![id] = view
        }
        return view
    }

    override fun initView() {
        background = RippleHelper.getSelectorDrawable(context)
    }

    override fun renderPlate(plate: BasePlate, inAdapterPosition: Int) {

    }

    override fun getLayoutId(): Int = R.layout.item_plate_table_row_header

    /**
     * Unlike the item cell, the text is set synchronously, so this runs on whatever thread calls
     * it.
     */
    fun setData(data: BasePlate) {
        setPlate(data)
        val textView = findViewCached(R.id.tv_plate_name) as TextView
        // Falls back to the plate's own uniqueName when no name is found for its id.
        textView.text = getPlateName(data.uniqueId()) ?: data.uniqueName()
    }


    /**
     * Empties the id-to-view map, so later lookups call findViewById again.
     */
    override fun clearViewCache() {
        views?.clear()
    }

}
