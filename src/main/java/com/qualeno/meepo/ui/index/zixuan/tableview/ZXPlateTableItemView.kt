/*
 * A single table cell that shows one column's value for one plate. setData remembers the column
 * name and posts work to the main looper; that work looks up a plate by the passed plate's unique
 * id and formats it into the cell's text view, using the passed plate when the lookup returns
 * null. refreshData repeats the same step for an updated plate, reusing the stored column name.
 * Views found by id are cached in a lazily created map until clearViews empties it.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.formatPlateCell
import com.qualeno.meepo.fiance.business.getPlate

class ZXPlateTableItemView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : RelativeLayout(ctx, attrs, style) {

    // Caches findViewById lookups by view id
    private var views: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. A null result is stored as well, but because a null entry
     * fails the check, a missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (views == null) views = HashMap()
        var view: View? = views!![id]
        if (view == null) {
            view = findViewById(id)
            views!![id] = view
        }
        return view
    }

    private var columnName = ""


    init {
        inflate(context, R.layout.item_plate_table, this)
    }

    fun setData(data: BasePlate, column: ZXColumn) {
        columnName = column.name
        // Posting to the main looper lets setData be called from any thread, but the text changes
        // on a later message, not before setData returns.
        Handler(Looper.getMainLooper()).post {
            val textView = findCachedView(R.id.tv_plate_table_item) as FianceTextView
            // A plate found by id takes precedence over the data passed in.
            val basePlate = getPlate(data.uniqueId())
            textView.text = formatPlateCell(basePlate ?: data, columnName)
        }
    }

    /**
     * A null plate is ignored. columnName is whatever the last setData stored, so a call made
     * before setData formats with the empty string.
     */
    fun refreshData(plate: BasePlate?) {
        plate?.let {
            Handler(Looper.getMainLooper()).post {
                val textView = findCachedView(R.id.tv_plate_table_item) as FianceTextView
                val basePlate = getPlate(plate.uniqueId())
                textView.text = formatPlateCell(basePlate ?: plate, columnName)
            }
        }


    }

    fun clearViews() {
        views?.clear()
    }
}
