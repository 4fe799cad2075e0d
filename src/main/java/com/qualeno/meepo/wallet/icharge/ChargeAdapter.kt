/*
 * Lists ChargeBean options in two modes. With loopEnabled it shows exactly six slots, the last
 * being a custom option that displays selectedBean; otherwise it shows all data. Selection is
 * tracked by index, while the recommend tag follows selectedId. Each change calls
 * notifyDataSetChanged so that onBindHolder redraws every tile.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.ChargeBean
import unnamed.getColorCompat

internal class ChargeAdapter(context: Context) : CleverV2Adapter<CleverV2Adapter.CleverHolder<ChargeBean>, ChargeBean>(context) {
    private var selectedId = ""
    var selectedIndex = -1
    var selectedBean: ChargeBean? = null
    var loopEnabled = true
    /**
     * Searches mData for the id. If none matches, selectedIndex keeps its earlier value and falls
     * back to 0 only while it is still -1.
     */
    fun setSelectedId(id: String) {
        selectedId = id
        mData.let {
            it.forEachIndexed { index, item ->
                if (item.id == selectedId) {
                    selectedIndex = index
                    // Leaves the let block only, so the refresh below still runs when a match
                    // is found.
                    return@let
                }
            }
        }
        if (selectedIndex == -1) {
            selectedIndex = 0
        }
        notifyDataSetChanged()
    }

    init {
        // In loop mode, tapping the last slot expands to the full list instead of selecting it.
        // Any other tap, or any tap outside loop mode, moves the selection.
        setOnItemClick { _, position ->
            if (!loopEnabled || position != itemCount - 1) {
                // 选择不是自定义项
                selectedIndex = position
                notifyDataSetChanged()
            } else if (data != null) {
                loopEnabled = false
                notifyDataSetChanged()
            }
        }
    }

    fun selectIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<ChargeBean> {
        return ViewHolder(AmountItem(context))
    }

    override fun onBindHolder(holder: CleverHolder<ChargeBean>, position: Int) {
        (holder.itemView as AmountItem).let {
            // In loop mode the first three tiles use the main black text color; all other tiles
            // use grey.
            it.normalColor = if (loopEnabled && position < 3) it.context.getColorCompat(R.color.black_main) else 0xff7f7f7f.toInt()
            it.setRecommendVisible(getItem(position)?.id == selectedId)
            // With six slots, position 5 is the custom option and shows selectedBean, not the item
            // at that index.
            val isCustOption = loopEnabled && position == itemCount - 1
            it.bindBean(when (isCustOption) {
                true -> selectedBean
                false -> getItem(position)
            }, isCustOption)
            it.setSelectedStyle(selectedIndex == position)
        }
    }


    fun getSelectedItem(): ChargeBean? {
        return when {
            // Mirrors onBindHolder: the custom slot resolves to selectedBean, and any other index
            // resolves to the item at selectedIndex.
            loopEnabled && selectedIndex == itemCount - 1 -> selectedBean
            else -> getItem(selectedIndex)
        }
    }

    override fun getItemCount(): Int {
        return if (loopEnabled) {
            6
        } else {
            super.getItemCount()
        }
    }

    inner class ViewHolder(itemView: View) : CleverHolder<ChargeBean>(itemView) {
        override fun setData(data: ChargeBean) {
            // AmountItem is bound in onBindHolder
        }
    }


}
