/*
 * Builds a RecyclerView list of plate portfolio history rows framed by a header and a load-more
 * footer. getItemCount and getItemViewType derive that layout from mData, createHolder builds the
 * matching view, and bindItem fills it by position. setPlateId feeds the header, and
 * setClickListener supplies the action a footer tap triggers.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.qualeno.framework.widget.CornersProgressButton
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioHistory
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.ui.view.PlateSetsAIFooterView
import com.qualeno.meepo.plate.ui.view.PlateSetsAIHeaderView
import com.qualeno.meepo.plate.ui.view.PlateSetsAIStockPanelView

class PlateSetsAIAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * This is empty until setPlateId is called, and while it is empty the header is left unbound.
     */
    private var plateId = ""
    private var clickListener: View.OnClickListener? = null

    companion object {
        public const val TYPE_HEADER = 1
        public const val TYPE_ITEM = 2
        public const val TYPE_FOOTER = 3
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // Every holder this adapter creates is a PlateSetsAiHolder, so this cast also holds for
        // the header and the footer.
        bindItem(holder as CleverV2Adapter.CleverHolder<PlatePortfolioHistory.PlatePortfolioHistoryPosition>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }


    fun createHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<PlatePortfolioHistory.PlatePortfolioHistoryPosition> {
        when (viewType) {
            TYPE_HEADER -> {
                return PlateSetsAiHolder(PlateSetsAIHeaderView(context))
            }
            TYPE_FOOTER -> {
                var holder = PlateSetsAIFooterView(context)
                // The listener is attached when the footer view is created, and it reads
                // clickListener only at tap time, so a listener set later still takes effect.
                holder.findViewById<CornersProgressButton>(R.id.btn_load_more)?.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View) {
                        VdsAgent.onClick(this, v)
                        holder.findViewById<CornersProgressButton>(R.id.btn_load_more).showProgress(true, "正在加载")
                        clickListener?.onClick(v)
                    }
                })
                return PlateSetsAiHolder(holder)
            }
            else -> {
                return PlateSetsAiHolder(PlateSetsAIStockPanelView(context))
            }
        }
    }

    fun bindItem(holder: CleverV2Adapter.CleverHolder<PlatePortfolioHistory.PlatePortfolioHistoryPosition>, position: Int) {
        try {
            // Position decides the role, matching getItemViewType: 0 is the header, the last index
            // is the footer, and every index in between is a data row.
            when (position) {
                0 -> {
                    if (!plateId.isEmpty()) {
                        var view = holder.itemView as PlateSetsAIHeaderView
                        view.setPlateId(plateId)
                    }
                }
                else -> {
                    // With 3 data rows itemCount is 5, so positions 1 to 3 read mData[0] to
                    // mData[2] and position 4 is the footer.
                    if (position < itemCount - 1) {
                        var view = holder as PlateSetsAiHolder
                        // position 0 is the header, so data rows are shifted by one
                        view.setData(mData[position - 1] as PlatePortfolioHistory.PlatePortfolioHistoryPosition)
                    } else {
                        var view = holder.itemView as PlateSetsAIFooterView
                        // The load-more button is shown only when at least one data row exists.
                        view.setLoadMoreVisible(mData.size > 0)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }


    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return TYPE_HEADER
            // Position 0 is matched first, so with empty data (itemCount 2) position 0 is the
            // header and position 1 is the footer.
            itemCount - 1 -> return TYPE_FOOTER
            else -> {
                return TYPE_ITEM
            }
        }

    }

    fun setPlateId(plate_id: String) {
        this.plateId = plate_id
        notifyItemChanged(0)
    }

    // data rows plus header and footer
    override fun getItemCount(): Int {
        return mData.size + 2
    }

    fun setClickListener(click: View.OnClickListener) {
        this.clickListener = click
    }


    /**
     * This wraps all three view types, but setData casts itemView to the stock panel view, so it
     * is only called for data rows.
     */
    inner class PlateSetsAiHolder(itemView: View) : CleverHolder<PlatePortfolioHistory.PlatePortfolioHistoryPosition>(itemView) {

        override fun setData(data: PlatePortfolioHistory.PlatePortfolioHistoryPosition) {
            var view = itemView as PlateSetsAIStockPanelView
            view.setData(data)
        }
    }
}
