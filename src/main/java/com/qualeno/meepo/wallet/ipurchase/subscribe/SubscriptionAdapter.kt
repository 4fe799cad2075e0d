/*
 * Shows subscription plans as selectable rows and keeps the state needed to draw each row.
 * addItems appends plans to a private full list and renames them from the days-to-name map. When
 * filterId is set, addItems also marks each plan as enabled and collects the plans that match
 * filterId. showAll and showMatched copy one of those lists into the adapter's displayed data.
 * Selection is a position in the displayed data: each change is reported to onSelectListener and
 * redraws the rows. Binding reads per-plan coupon state from two maps keyed by subscribe_item.id.
 */
package com.qualeno.meepo.wallet.ipurchase.subscribe

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2

import org.jetbrains.anko.dip
import org.json.JSONObject

class SubscriptionAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    /**
     * -1 means no row is selected; otherwise it is a position in the displayed data, compared
     * against each bound position.
     */
    private var selectedIndex = -1
    /**
     * Only the value 2 changes binding, switching every row to the course layout.
     */
    var mode = 0
    var onSelectListener: ((CouponSubscribeItem?) -> Unit)? = null
    var expanded = false
    private var courseCount = 0
    var selectedItemId = "0"

    init {
        setOnItemClick { _, i ->
            selectPosition(i)
        }
    }


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindSubscriptionHolder(holder as ViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createSubscriptionHolder(parent, viewType)
    }

    /**
     * The returned index comes from the full item list, so it matches the displayed row only while
     * the full list is shown; if no plan matches, the selection is left unchanged.
     */
    fun selectItemById(itemId: String) {
        if (!itemId.isEmpty() && itemId != "0") {
            items.forEachIndexed { index, couponSubscribeItem ->
                if (couponSubscribeItem.subscribe_item.id == itemId
                    || couponSubscribeItem.subscribe_item.subscribe_item_id == itemId
                ) {
                    selectPosition(index)
                    return
                }
            }
        } else {
            // An empty id or "0" falls back to the first row.
            selectPosition(0)
        }
    }

    /**
     * Filled only by addItems while filterId is non-empty, and shown by showMatched.
     */
    private val matchedItems = mutableListOf<CouponSubscribeItem>()

    /**
     * addItems only appends to this list, so repeated calls accumulate plans.
     */
    private var items = arrayListOf<CouponSubscribeItem>()
    var filterId = ""

    private val couponIdByItemId: MutableMap<String, String> = mutableMapOf()
    /**
     * A plan missing from this map is bound as enabled.
     */
    private val enabledByItemId: MutableMap<String, Boolean> = mutableMapOf()
    private val nameByDays: MutableMap<String, String> = mutableMapOf()

    // 用 subscribe_item json 更新名称映射，并刷新列表
    fun updateNamesFromJson(subscribeItemJson: String) {
        try {
            // The map is cleared before parsing, so a malformed string leaves it empty, and
            // earlier renames stay on the items.
            nameByDays.clear()
            val obj = JSONObject(subscribeItemJson)
            val iterator = obj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = obj.optString(key, "")
                nameByDays[key] = value
            }
            applyNamesByDays()
            notifyDataSetChanged()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Renames items in place by their days value; for example, {"30":"Monthly"} renames every plan
     * with days 30 and leaves the others unchanged.
     */
    private fun applyNamesByDays() {
        // 根据 days 覆盖名称；有就覆盖，没有则保持原名
        if (items.size > 0 && nameByDays.isNotEmpty()) {
            for (i in items.indices) {
                val dayKey = items[i].subscribe_item.days.toString()
                val newName = nameByDays[dayKey]
                if (newName != null) {
                    items[i].subscribe_item.name = newName
                }
            }
        }
    }

    fun addItems(data: List<CouponSubscribeItem>) {
        items.addAll(data)
        applyNamesByDays()
        // With no filter, items are neither flagged enabled nor collected into matchedItems.
        if (filterId.isEmpty()) {
            return
        } else {
            for (item in data) {
                enabledByItemId[item.subscribe_item.id] = true
                if (item.subscribe_item.id == filterId || item.subscribe_item.subscribe_item_id == filterId) {
                    matchedItems.add(item)
                }
            }
        }
    }

    fun showMatched() {
        setData(matchedItems, true)
    }

    fun showAll(needCheck: Boolean = false) {
        // Emptying and notifying first shows an empty list before the full list is set.
        mData.clear()
        notifyDataSetChanged()
        if (needCheck) {
            // With needCheck, the full list is set 100 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    setData(items, true)
                    notifyDataSetChanged()
                }, 100
            )
        } else {
            setData(items, true)
            notifyDataSetChanged()
        }
    }

    fun selectPosition(position: Int) {
        // Ignored while nothing is displayed, so the listener does not fire.
        if (mData.size == 0) return
        selectedIndex = position
        onSelectListener?.invoke(getSelectedItem())
        notifyDataSetChanged()
    }

    /**
     * Sums row heights over the full list: 68dp per plan, plus 18dp when a plan has a description
     * and hasSuitable() is true. For example, three plans with one such description give 3×68+18 =
     * 222dp in pixels. Returns 0 if there is no context.
     */
    fun getTotalHeight(): Int {
        var height = 0
        if (items.size > 0) {
            for (i in items.indices) {
                if (!TextUtils.isEmpty(items[i].subscribe_item.desc) && items[i].hasSuitable()) {
                    height += context?.dip(18) ?: 0 //折扣说明高度
                }
                height += context?.dip(68) ?: 0
            }
        }
        return height
    }

    private fun getSelectedItem(): CouponSubscribeItem? {
        return getItem(selectedIndex) as CouponSubscribeItem?
    }

    fun clearSelection() {
        // Redraws only when a row was actually selected.
        if (selectedIndex > -1) {
            selectedIndex = -1
            notifyDataSetChanged()
        }
    }

    fun setCouponId(couponId: String, itemId: String) {
        if (TextUtils.isEmpty(itemId)) return

        couponIdByItemId[itemId] = couponId
        // An empty couponId stores "" and marks the plan disabled.
        enabledByItemId[itemId] = !TextUtils.isEmpty(couponId)
        notifyDataSetChanged()
    }

    fun setCourseCount(courseCount: Int) {
        this.courseCount = courseCount
    }

    fun getSubscribeCount(): Int = items.size

    fun createSubscriptionHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SubscriptionItemView(this.context)
        return ViewHolder(view)
    }

    fun bindSubscriptionHolder(holder: ViewHolder, position: Int) {
        // Rows whose item is null are skipped entirely.
        val data = getItem(position) as CouponSubscribeItem? ?: return
        val couponId = couponIdByItemId[data.subscribe_item.id] ?: ""
        val couponEnabled = enabledByItemId[data.subscribe_item.id] ?: true
        val view = holder.itemView as SubscriptionItemView
        // Any exception from the view setters is swallowed, but the selection state is still
        // applied below.
        try {
            if (mode == 2) { // 单课对象
                view.setDataWithCourse(data)
            } else if (this.expanded) {
                view.setSubscribeWithThreshold(data, couponId, couponEnabled, this.courseCount)
            } else {
                view.setDataWithSubscribe(data, couponId, couponEnabled)
            }
        } catch (e: Exception) {
        }
        val isSelected = (selectedIndex == position)
        view.setSelect(isSelected)
    }

    /**
     * Rows are drawn by bindSubscriptionHolder; the cast in setData expects SubjSubscribeItemV2,
     * and bindItem does nothing.
     */
    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(bean: Any) {
            bindItem(bean as SubjSubscribeItemV2)
        }

        fun bindItem(data: SubjSubscribeItemV2) {

        }
    }

}
