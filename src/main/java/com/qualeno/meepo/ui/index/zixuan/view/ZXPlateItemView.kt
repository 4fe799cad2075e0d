/*
 * Renders one plate row: its name plus two cells whose contents depend on a column list. bindPlate
 * stores the plate and the columns, sets the name and fills both cells. renderPlate is the
 * base-class hook that refills the cells from the stored columns. Both methods prefer the plate
 * that getPlate returns for the plate's unique id and fall back to the passed plate.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.zixuan.plate.BaseZXPlateView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.formatPlateCell
import com.qualeno.meepo.fiance.business.getPlate

class ZXPlateItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseZXPlateView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.item_zixuan_plate
    }

    override fun initView() {
        // The ripple selector background gives the row press feedback.
        background = RippleHelper.getSelectorDrawable(context)
    }

    /**
     * This does nothing until bindPlate has stored non-null columns, so the first bindPlate call
     * must come before any refresh.
     */
    override fun renderPlate(plate: BasePlate, position: Int) {
        if (columns == null) return
        // Because of the elvis fallback, target is never null and the let block always runs.
        val target = getPlate(plate.uniqueId()) ?: plate
        target?.let {
            findViewById<FianceTextView>(R.id.tv_pcp).text = formatPlateCell(target, columns!![0])
            findViewById<FianceTextView>(R.id.tv_custom).text = formatPlateCell(target, columns!![1])
        }
    }

    /**
     * The first entry feeds the change-rate cell and the second feeds the custom cell, so the list
     * needs at least two entries.
     */
    private var columns: List<ZXColumn>? = null

    fun bindPlate(data: BasePlate, columns: List<ZXColumn>?) {
        setPlate(data)
        this.columns = columns
        findViewById<TextView>(R.id.tv_plate_name).text = data.uniqueName()
        // The name is set even when columns are null. In that case the two cells keep whatever
        // text they had before.
        if (columns == null) return
        val target = getPlate(data.uniqueId()) ?: data

        findViewById<FianceTextView>(R.id.tv_pcp).text = formatPlateCell(target, columns[0])
        findViewById<FianceTextView>(R.id.tv_custom).text = formatPlateCell(target, columns[1])
    }
}
