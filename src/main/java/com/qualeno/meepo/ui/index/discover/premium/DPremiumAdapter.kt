/*
 * Adapter for the premium discover list, where each item is an XGBFeedFlow whose message is drawn
 * by a BaseMessageItemView. Holder creation and binding switch on getItemViewType, which returns
 * TYPE_NORMAL for every position, so rows take the message-view path. The adapter also keeps a
 * sort-option popup. The popup remembers the chosen index, rewrites the anchor's label, passes the
 * option's value to an OptionSelectListener and records a tracking event.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.library.recyclerhelper.clever.setOnItemChildClick
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.track.TrackMultiple
import unnamed.color

class DPremiumAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_OPTION = 2
        const val TYPE_HEADER = 3
        /**
         * Pairs a label with the value handed to the listener. The value is not the index: the
         * third entry has index 2 but value 3.
         */
        val options: Array<Pair<String, Int>> = arrayOf(
            "时间排序" to 0,
            "最畅销" to 1,
            "最干货" to 3
        )
    }

    /**
     * Index into options, not the option's value. Starts at 0, the first option.
     */
    private var selectedIndex: Int = 0

    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    init {
        setOnItemChildClick { view, _ ->
            view.id
        }
    }

    /**
     * Casts the holder to CleverHolder and hands it to bindHolder. Every holder here comes from
     * createHolder, which returns CleverHolder subclasses.
     */
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as CleverHolder<*>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    /**
     * Builds one PopupItem per option. The selected one gets the check icon and a dark label, and
     * the rest get no icon (0) and the hint grey. Choosing one updates selectedIndex, so the next
     * popup marks it, and reports options[index].second. For example, "最干货" sends 3. The anchor
     * must be an IconFontTextView for the cast in the callback.
     */
    private fun showOptionPopup(anchor: View) {
        val list = ArrayList<PopupItem>()
        for ((index, option) in options.withIndex()) {
            val item = PopupItem(
                label = option.first,
                rightIcon = if (selectedIndex == index) R.mipmap.ic_menu_selected else 0,
                labelColor = AppProvider.getApplication()
                    .color(if (selectedIndex == index) R.color.black_main else R.color.grey_hint),
                callback = {
                    selectedIndex = index
                    // label followed by an icon font glyph
                    (anchor as IconFontTextView).setText(options[index].first + "\ue620")
                    optionListener?.onOptionSelected(options[index].second, anchor)
                    XGBTrack.trackWithParams("Pay_MessageFilter", mutableMapOf(
                        "type" to options[index].first
                    ))
                }
            )

            list.add(item)
        }
        PopupFactory.showMenu(list, R.style.XGB_Option_Premium, anchor)

    }

    /**
     * Null until setOptionSelectListener is called. The popup callback uses a safe call, so a
     * selection without a listener still updates the text and tracks.
     */
    private var optionListener: OptionSelectListener? = null

    fun setOptionSelectListener(optionSelectListener: OptionSelectListener) {
        optionListener = optionSelectListener
    }

    /**
     * TYPE_OPTION gets a DPremiumOptionItem. Every other type, including TYPE_HEADER, gets a
     * BaseMessageItemView wrapped in a NormalHolder.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when (viewType) {
            TYPE_OPTION -> {
                OptionHolder(DPremiumOptionItem(context))
            }
            else -> {
                NormalHolder(BaseMessageItemView(context))
            }
        }
    }

    inner class HeaderBannerHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
        }
    }

    inner class OptionHolder(itemView: View) : CleverHolder<Any>(itemView) {
        /**
         * Registers clicks on the option label view with the adapter's child-click handling.
         */
        override fun bindItemChildClick(): IntArray? {
            return intArrayOf(R.id.tv_premium_option)
        }

        override fun setData(data: Any) {
        }
    }

    inner class NormalHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
        }
    }


    /**
     * Binding reads the item's message from the XGBFeedFlow and draws it in the row view. Any
     * exception, such as a null message hitting !! or an item that is not an XGBFeedFlow, is
     * caught. A toast is shown instead, and the row keeps whatever it showed before.
     */
    open fun bindHolder(holder: CleverHolder<*>, position: Int) {
        try {
            when (getItemViewType(position)) {
                TYPE_OPTION -> {
                    val itemView = holder.itemView as DPremiumOptionItem
                    itemView.setData((getItem(position) as XGBFeedFlow?)?.message)
                }
                else -> {
                    val itemView = holder.itemView as BaseMessageItemView
                    itemView.setData((getItem(position) as XGBFeedFlow?)?.message!!)
                    // Sends Pay_Stock_Click with the uniqueCode() of the value the stock layout
                    // passes to the listener.
                    itemView.getStockLayout().setOnTrackListener {
                        TrackMultiple.trackEvent("Pay_Stock_Click", it.uniqueCode())
                    }
                }
            }
        } catch (e: Exception) {
            showToast("请检查服务端脏数据")
        }
    }

    interface OptionSelectListener {
        /**
         * value is the second element of the chosen options pair, and view is the popup's anchor.
         */
        fun onOptionSelected(value: Int, view : View)
    }
}
