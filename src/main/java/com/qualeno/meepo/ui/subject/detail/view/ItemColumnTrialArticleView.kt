/*
 * Shows a subject section's free trial messages as a list with a 1dp divider between rows. setData
 * passes the section's value to the adapter as a list of Message. Each row shows the title after
 * an inline icon, the source subject's cover, and a relative date that is prefixed with the source
 * when there is one. A click looks up the message at that position, routes it to a course page or
 * an article page by its kind, and then records a tracking event with its id.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import com.qualeno.framework.image.buildResizedUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.onItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_column_trial_article_view.view.*
import kotlinx.android.synthetic.main.item_column_trial_article_view_of_inner_item_view.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class ItemColumnTrialArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: Adapter? = null

    init {
        inflate(context, R.layout.item_column_trial_article_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        adapter = Adapter(context)
        recyclerview.adapter = adapter
        // The divider is inset by the large margin on both sides and is one dip thick.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(context)
                .margin(context.dimen(R.dimen.xgb_margin_large),
                        context.dimen(R.dimen.xgb_margin_large))
                .colorResId(R.color.xgb_item_divider_line)
                .size(context.dip(1))
                .build()
        )
        adapter?.onItemClick { view, i ->
            val item = adapter?.getItem(i) as Message?
            if (item != null) {
                // Course routes pass the subject id as "fromSubjectId" and article routes pass it
                // as "subjectId". Either id is null when the message has no fromSubject.
                if (item.isCourseMessage) {
                    Router.build("https://app.example/course/" + item.id)
                            .with(bundleOf("fromSubjectId" to item.fromSubject?.subjectId))
                            .go()
                } else {
                    Router.build("https://app.example/article/" + item.id)
                            .with(bundleOf("subjectId" to item.fromSubject?.subjectId))
                            .go()
                }
            }
            // Runs after any navigation, once for every click.
            TrackMultiple.trackEventPairs("Subject_Introduction_FreeMsg_Click",
                    android.util.Pair.create("messageId", item?.id))
        }
    }

    fun setData(data: SubjectColumnIntroItem) {
        try {
            // Only the List type is checked here. A value that is not a list is caught, and the
            // adapter keeps its previous data.
            adapter?.setData(data.value as List<Message>, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createItemHolder(parent, viewType)
        }

        override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
            bindItemHolder(holder as ItemHolder, position)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = View.inflate(context, R.layout.item_column_trial_article_view_of_inner_item_view, null)
            return ItemHolder(view)
        }

        fun bindItemHolder(holder: ItemHolder, position: Int) {
            // Positions map straight to the data with no wrapping. A null item leaves the row
            // unbound.
            val article = getItem(position) as Message? ?: return
            holder.bindMessage(article)
        }
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(data: Message) {
            // The leading space carries the centered icon span, and a second space separates it
            // from the title.
            itemView.tv_message_title.text = Spanny(" ", CenteredImageSpan(itemView.context, R.mipmap.ic_subject_trial)).append(" ${data.title}")
            // Uses the source subject's image resized to 200 by 200. This becomes null when there
            // is no subject or no image.
            itemView.img_message_cover.loadImage(data.fromSubject?.image?.buildResizedUrl(200, 200))
            // manualUpdatedAt is parsed into a Date and then rendered relative to now.
            val date = RelativeDateFormat.format(itemView.context, DateUtil.toDate(data.manualUpdatedAt))
            if (TextUtils.isEmpty(data.source)) {
                itemView.tv_message_source.text = date
            } else {
                // With source "S" and date text "D", the row reads "S · D".
                itemView.tv_message_source.text = "${data.source} · $date"
            }
        }
    }

}
