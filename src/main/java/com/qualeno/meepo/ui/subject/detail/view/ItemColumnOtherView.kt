/*
 * Shows a horizontally scrolling grid of other subjects as cards, each with a cover, title,
 * summary, counts line and either a subscribe or a follow button. setData picks the grid's row
 * count from the list size and passes the list to the private Adapter. The Adapter inflates one
 * ItemHolder per card and binds it through bindSubject. The item click listener set in init reads
 * the tapped subject back from the adapter to navigate and log an event. Each holder keeps its
 * last bound subject so its subscribe-button listener can report that id.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_column_other_view.view.*
import kotlinx.android.synthetic.main.item_column_other_view_of_inner_item_view.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import unnamed.getScreenWidth

class ItemColumnOtherView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Created once in init and never replaced, so the click listener and setData always work on
     * the same instance.
     */
    private var adapter: Adapter? = null

    init {
        backgroundColor = Color.parseColor("#F5F5F5")
        inflate(getContext(), R.layout.item_column_other_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        adapter = Adapter(getContext())
        recyclerview.adapter = adapter
        // Looks up the subject by position at click time, so the route and the tracked id follow
        // the current data; the event is logged even when the lookup yields null, and then
        // subjectId is null.
        adapter?.setOnItemClick {
            _, position ->
            var subjectV2 = adapter?.getItem(position) as SubjectV2?
            subjectV2?.apply {
                Router.open("https://app.example/subject/$id")
            }
            TrackMultiple.trackEventPairs("Subject_Introduction_OtherSubject_Click", Pair.create("subjectId",subjectV2?.id))
        }
    }

    /**
     * Any exception from the cast, the layout manager or the adapter update is printed and
     * swallowed rather than propagated to the caller.
     */
    fun setData(data: SubjectColumnIntroItem) {
        try {
            var value = data.value as List<SubjectV2>
            // On a horizontal GridLayoutManager the span count is the number of rows. A single
            // subject gets one row, and two or more fill two rows column by column, so five
            // subjects form columns of 2, 2 and 1.
            if (value.size < 2) {
                recyclerview.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            } else {
                recyclerview.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)

            }
            adapter?.setData(value, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
        override fun onBindHolder(compat: CleverHolderCompat<*>, i: Int) {
            bindItemHolder(compat as ItemHolder, i)
        }

        override fun onCreateHolder(group: ViewGroup, i: Int): CleverHolderCompat<*> {
            return createItemHolder(group, i)
        }

        fun createItemHolder(parent: ViewGroup, i: Int): ItemHolder {
            // Inflated with no parent, so the view starts without layout params and ItemHolder's
            // init supplies them.
            var view = View.inflate(context, R.layout.item_column_other_view_of_inner_item_view, null)
            return ItemHolder(view)
        }

        fun bindItemHolder(holder: ItemHolder, i: Int) {
            // Items the adapter returns as null are skipped, and the holder keeps showing what it
            // last bound.
            var item = getItem(i) as SubjectV2?

            item?.apply {
                holder.bindSubject(item)
            }
        }
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        init {
            // each card is as wide as the screen minus a 30dp margin
            var screenWidth = itemView.context.getScreenWidth() - itemView.context.dip(30)
            // For example, a 1080px-wide screen at density 3 gives 1080 - 90 = 990px per card.
            itemView.layoutParams = ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Only logs the tap, reading the subject stored by the latest bindSubject; before the
            // first bind that id is null.
            itemView.btn_subscribe.setOnClickListener {
                TrackMultiple.trackEventPairs("Subject_Introduction_OtherSubscription_Click", Pair.create("subjectId",subject?.id))
            }

            // The style does not depend on the data, so it is set once per holder. Text is white
            // in every state, and pressed and unpressed button and stroke colors are identical, so
            // only the label changes, following followStatus.
            itemView.btn_follow.style = (object : SubjectFollowButton.Companion.StyleProvider {
                override fun getFollowText(btn: SubjectFollowButton) = if (btn.followStatus) "已关注" else "关注"

                override fun getProgressColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.white)

                override fun getTextPressColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.white)

                override fun getTextUnPressColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.white)

                override fun getBtnPressColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.xgb_stock_up)

                override fun getBtnUnPressColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.xgb_stock_up)

                override fun getStrokeColor(btn: SubjectFollowButton) = ContextCompat.getColor(btn.context, R.color.xgb_stock_up)
            })
        }

        /**
         * Casts and forwards to bindSubject, the same binding the adapter reaches through
         * bindItemHolder.
         */
        override fun setData(o: Any) {
            bindSubject(o as SubjectV2)
        }

        /**
         * Assigned first in bindSubject, before any view is touched, so it holds the new subject
         * even if the rest of the binding throws.
         */
        private var subject: SubjectV2? = null

        fun bindSubject(data: SubjectV2) {
            try {
                subject = data
                itemView.tv_subject_title.text = data.nameByType
                var et = Spanny()
                // Each branch sets the visibility of both buttons because holders are reused. A
                // card that showed a subscribe button must hide it when rebound to a followable
                // subject, and vice versa.
                if (data.isSubscribable) {
                    et.append(StringUtil.formatNumber(data.subscribeCount.toLong()))
                            .append("订阅").append(" · ")
                            .append(StringUtil.formatNumber(data.followerCount.toLong()))
                            .append("关注")
                    itemView.btn_follow.visibility = View.GONE
                    itemView.btn_subscribe.visibility = View.VISIBLE
                    itemView.btn_subscribe.bindSubject(data)

                    if (data.isSubscribed) {
                        itemView.btn_subscribe.markSubscribed()
                    } else {
                        // Shows the first subscription item's discount price with two decimals, so
                        // 9.9 becomes "9.90" and 0.5 becomes "0.50". An empty item list throws
                        // here, and the catch below leaves the summary, counts line and cover from
                        // the previous binding.
                        itemView.btn_subscribe.setText("¥" + DecimalFormat("#0.00").format(data.subjSubscribeItems[0].discountPrice) + "起")
                    }
                } else {
                    et.append(StringUtil.formatNumber(data.followerCount.toLong()))
                            .append("关注")
                    itemView.btn_follow.visibility = View.VISIBLE
                    itemView.btn_follow.setData(data)
                    itemView.btn_subscribe.visibility = View.GONE
                }

                itemView.tv_subject_summary.text = data.desc
                itemView.tv_subject_extra.text = et
                // Requests a 200 by 200 thumbnail of the subject image.
                itemView.img_subject_cover.loadImage(data.image.buildThumbnailUrl(200, 200))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
