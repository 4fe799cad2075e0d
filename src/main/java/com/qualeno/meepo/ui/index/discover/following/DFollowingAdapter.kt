/*
 * Feeds a list that mixes a leading Message header with XGBFeedFlow items of several content
 * kinds. getItemViewType picks a type for each position, and createFeedHolder builds the matching
 * item view, some of them by class name through AppClassGet.createView. bindFeedHolder then casts
 * both the view and the item to what that type needs and passes on one field of the flow. Both
 * holder classes leave setData empty, so all binding happens in bindFeedHolder. Any exception
 * thrown while binding is caught and shown as a toast.
 */
package com.qualeno.meepo.ui.index.discover.following

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.AppClassGet
import com.qualeno.framework.app.showToast
import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.meepo.wapiao.feed.WaPiaoNewPlateView
import com.qualeno.meepo.wapiao.feed.WaPiaoNewStockView

/**
 * Items are typed as Any, so binding only works when getItemViewType, createFeedHolder and
 * bindFeedHolder agree on the class behind each type.
 */
class DFollowingAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * View type ids that are returned by getItemViewType and switched on when holders are created
     * and bound; TYPE_DEFAULT also covers null items and unknown content.
     */
    companion object {
        const val TYPE_HEADER = 1//头部
        const val TYPE_DEFAULT = 2 //消息
        const val TYPE_WAPIAO_STOCK = 3  //涨停板股票
        const val TYPE_WAPIAO_PLATE = 4  //涨停板板块
        const val TYPE_TUOSHUI_REPORT = 5  //研报
        const val TYPE_STARK_ARTICLE = 6   //大V
    }

    init {
        setOnItemChildClick { view, index ->
            getItem(index)
        }
    }


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // This unchecked cast holds for the holders built here, because createFeedHolder only
        // returns CleverHolder<Any> subclasses.
        bindFeedHolder(holder as CleverHolder<Any>, position)
    }

    override fun onCreateHolder(container: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createFeedHolder(container, viewType)
    }


    /**
     * Clears the list only when it is non-empty, its first item is not a Message and the flag is
     * true. For example, [flow, flow] with true is cleared, while [message, flow] is kept.
     */
    public fun resetData(isUserVisibleHint: Boolean) {
        if (mData.size > 0 && mData[0] !is Message && isUserVisibleHint) {
            clearData()
        }
    }

    /**
     * TYPE_DEFAULT and any unknown type fall to the else branch and get the base message view.
     * Each createView result is forced with !!, so a null view throws here, outside the try in
     * bindFeedHolder.
     */
    fun createFeedHolder(container: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<Any> {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderHolder(DFollowingHeader(context!!))
            }

            TYPE_WAPIAO_STOCK -> {
                FeedsHolder(WaPiaoNewStockView(context!!))
            }
            TYPE_WAPIAO_PLATE -> {
                FeedsHolder(WaPiaoNewPlateView(context!!))
            }
            TYPE_TUOSHUI_REPORT -> {
                FeedsHolder(AppClassGet.createView("com.qualeno.tuoshui.view.feed.TsBaseFeedItemView", context)!!)
            }
            TYPE_STARK_ARTICLE -> {
                FeedsHolder(AppClassGet.createView("com.qualeno.meepo.ui.kol.view.feed.KolItemFeedView", context)!!)
            }
            else -> {
                FeedsHolder(AppClassGet.createView("com.qualeno.meepo.base.feeds.BaseMessageItemView", context)!!)
            }
        }
    }

    fun bindFeedHolder(holder: CleverHolder<Any>, position: Int) {
        // A null item leaves the holder unbound.
        val data = getItem(position) ?: return
        try {
            // Each branch casts itemView to the exact view class that createFeedHolder built for
            // the same type.
            when (getItemViewType(position)) {
                TYPE_DEFAULT -> {
                    (holder.itemView as IFeedItemView<Message>).run {
                        onCommand(arrayOf<Pair<String, Any>>("showInternalFlow" to true, "stockItemTrack" to "Follow_Stock_Click"))
                        setData((data as XGBFeedFlow).message)
                    }
                }

                TYPE_HEADER -> {
                    (holder.itemView as DFollowingHeader).setData(data as Message)
                }

                TYPE_WAPIAO_STOCK -> {
                    val view = holder.itemView as WaPiaoNewStockView
                    // The stock view and the plate view take the same wa_piao_bao record; the type
                    // only decided which of the two views renders it.
                    view.bindRecord((data as XGBFeedFlow).wa_piao_bao, true)
                }

                TYPE_WAPIAO_PLATE -> {
                    val view = holder.itemView as WaPiaoNewPlateView
                    view.bindRecord((data as XGBFeedFlow).wa_piao_bao, true)
                }

                TYPE_TUOSHUI_REPORT -> {
                    (holder.itemView as IFeedItemView<TsReportMessage>)
                        .run {
                            onCommand(arrayOf<Pair<String, Any>>("showHeader" to true))
                            setData((data as XGBFeedFlow).report)
                        }
                }

                TYPE_STARK_ARTICLE -> {
                    (holder.itemView as IFeedItemView<StarkArticle>)
                        .run {
                            setData((data as XGBFeedFlow).stark_article)
                        }
                }
            }
        } catch (e: Exception) {
            // Catches any failed cast or thrown error from the branches above, so a single bad
            // item shows a toast instead of ending the app.
            showToast("请检查脏数据")
        }
    }

    /**
     * 1代表 头部
     * 2代表 普通消息类型
     * 3代表 涨停板股票
     * 4代表 涨停板板块
     */
    override fun getItemViewType(position: Int): Int {
        // A null item counts as a plain message.
        val data = getItem(position) ?: return TYPE_DEFAULT
        // Only a Message at position 0 becomes the header; a Message at any other position falls
        // through to TYPE_DEFAULT.
        if (data is Message && position == 0) {
            return TYPE_HEADER
        } else if (data is XGBFeedFlow) {//内部Flow
            // Maps content_type to a view type: stark_article gives 6, message gives 2,
            // wa_piao_bao gives 3 or 4, and report gives 5. Any other string ends at TYPE_DEFAULT
            // below.
            when (data.content_type) {
                "stark_article" -> {
                    return TYPE_STARK_ARTICLE
                }
                "message" -> {
                    return TYPE_DEFAULT
                }

                "wa_piao_bao" -> {
                    // An isPlate of true gives TYPE_WAPIAO_PLATE and false gives the stock type; a
                    // null record or a null isPlate makes the !! throw NullPointerException, and
                    // this method has no try.
                    return if ((data.wa_piao_bao?.isPlate)!!) {
                        TYPE_WAPIAO_PLATE
                    } else {
                        TYPE_WAPIAO_STOCK
                    }
                }

                "report" -> {
                    return TYPE_TUOSHUI_REPORT
                }
            }
        }
        return TYPE_DEFAULT
    }


    /**
     * Header rows are filled through the DFollowingHeader view in bindFeedHolder, not through this
     * holder's setData.
     */
    inner class HeaderHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(`object`: Any) {

        }

    }

    inner class FeedsHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(`object`: Any) {

        }

    }

}
