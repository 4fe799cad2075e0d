/*
 * Binds CouponV2 items to CouponItemView rows, styling every row from two adapter-wide flags and
 * highlighting at most one row: the position that selectCoupon last matched by coupon id.
 */
package com.qualeno.meepo.wallet.coupon

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.wallet.R

class CouponAdapter : CleverV2Adapter<CouponAdapter.ViewHolder, CouponV2> {

    /**
     * 盒子模式是否展示边框
     */
    var showBorder = true

    /**
     * -1 marks no selection, which no row position can equal.
     */
    private var selectedPosition: Int = -1
    private var useMiniCard: Boolean = false

    init {
        setHasStableIds(true)
    }

    constructor(context: Context, useMiniCard: Boolean = false) : super(context) {
        this.useMiniCard = useMiniCard
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(CouponItemView(context!!))
        return holder

    }

    /**
     * Scans the whole list, so with duplicate ids the last match wins; if no id matches, the
     * previous selection is kept, and every row is redrawn either way.
     */
    fun selectCoupon(couponId: String) {
        mData?.withIndex()?.forEach { _c ->
            val c = _c.value
            val index = _c.index
            if (c.id == couponId) {
                selectedPosition = index
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as CouponItemView).let {
            it.setLarge(useMiniCard)
            it.setButtonVisible(showBorder)
            getItem(position)?.let { coupon ->
                it.setData(coupon)
            }
            // Set on every bind, even when the item is null, so a recycled view never keeps an old
            // highlight.
            it.setSelect(position == selectedPosition)
        }
    }

    inner class ViewHolder(itemView: View) : CleverHolder<CouponV2>(itemView) {
        override fun bindItemChildClick(): IntArray? {
            return intArrayOf(R.id.wallet_btn_coupon_use, R.id.wallet_coupon_layout)
        }

        override fun setData(data: CouponV2) {

        }
    }
}
