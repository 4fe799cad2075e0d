/*
 * Row view for one hot plate; refreshPlate writes the plate's name and its formatted pcp_core
 * percentage into the layout given by getLayoutId.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.util.AttributeSet
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.BasePlate
import kotlinx.android.synthetic.main.item_zixuan_hot_plate.view.*

class ZXHotPlateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BasePlateSetView<BasePlate>(context) {
    // Left empty because refreshPlate writes straight to the synthetic views.
    override fun initViews() {
    }

    override fun getLayoutId(): Int = R.layout.item_zixuan_hot_plate

    override fun refreshPlate(plate: BasePlate, i: Int) {
        tv_plate_name.text = plate.uniqueName()
        tv_pcp.text = formatPercent(plate.pcp_core)
    }

}
