/*
 * A horizontal row of fixed-size cells for one plate that also takes part in polling. bindColumns
 * stores the plate and rebuilds one ZXPlateTableItemView per column. The row adds its plate id to
 * ZXPlateQueue when its window gains focus and removes it when focus is lost, and it also attaches
 * a PollingAttachListener. onResult merges an updated plate into the held one, saves it with
 * putPlate and refreshes every cell. A click opens the plate through Router.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.ZXPlateQueue
import com.qualeno.meepo.fiance.business.copyPlateFields
import com.qualeno.meepo.fiance.business.putPlate
import com.qualeno.robin.Router
import org.jetbrains.anko.dip

@SuppressLint("NewApi")
class ZXPlateTableRowView @JvmOverloads constructor(
    ctx: Context?,
    attrs: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(ctx, attrs, style), IPollingView {


    /**
     * Cells in column order. It is rebuilt by each bindColumns call, and onResult refreshes every
     * entry.
     */
    var items: MutableList<ZXPlateTableItemView> = mutableListOf()
    /**
     * Null until bindColumns runs. Until then onRegister and onUnRegister leave the queue
     * untouched.
     */
    var plate: BasePlate? = null
    // Caches findViewById lookups by view id
    private var views: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        if (views == null) views = HashMap()
        var view: View? = views!![id]
        if (view == null) {
            view = findViewById(id)
            views!![id] = view
        }
        return view
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        setOnClickListener {
            // The plate id is read when the click happens, so the route follows the most recent
            // bindColumns call.
            Router.open("https://stocks.example/plates/${plate?.uniqueId()}")
        }
        background = RippleHelper.getSelectorDrawable(context)
        addOnAttachStateChangeListener(PollingAttachListener(this))
    }

    /**
     * Clearing both the child views and items keeps them in step, so onResult never refreshes
     * cells that are no longer shown. A null column list leaves the row empty. For example, 3
     * columns give a row 288dp wide and 52dp high.
     */
    fun bindColumns(plate: BasePlate, columns: List<ZXColumn>?) {
        this.plate = plate
        removeAllViews()
        items.clear()
        columns?.forEach { column ->
            val width = context.dip(96)
            val height = context.dip(52)
            val lp = LayoutParams(width, height)
            val itemView = ZXPlateTableItemView(context)
            itemView.setData(plate, column)
            items.add(itemView)
            addView(itemView, lp)
        }
    }

    /**
     * Polling registration follows window focus, so a row whose window loses focus takes its plate
     * id out of the queue.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            onRegister()
        } else {
            onUnRegister()
        }
    }

    override fun onRegister() {
        plate?.let { ZXPlateQueue.add(it.uniqueId()) }
    }

    override fun onUnRegister() {
        plate?.let { ZXPlateQueue.remove(it.uniqueId()) }
    }

    fun clearViews() {
        views?.clear()
    }

    /**
     * Only this one event id is handled; any other request code is ignored.
     */
    override fun onResult(requestCode: Int, obj: Any?) {
        when (requestCode) {
            // Polling result carrying an updated plate
            EventID.EVENT_31002 -> {
                val newPlate = obj as BasePlate
                // Results for other plates are dropped, because a single polling event can carry
                // any plate.
                if (newPlate.uniqueId() == plate?.uniqueId()) {
                    plate?.let {
                        // Fields are copied into the held instance rather than replacing it, and
                        // that instance is saved before the cells are refreshed.
                        copyPlateFields(it, newPlate)
                        putPlate(it)
                    }
                    // Each cell formats the merged plate with its own stored column name.
                    items.forEach { it.refreshData(plate) }
                }
            }
        }
    }
}
