/*
 * Adapts a subject collection to the list: an optional header row at position 0, present only
 * while info is set, followed by message rows from the base adapter's data. getItemCount and
 * getItemViewType both depend on info, and bindHolder subtracts the same headerCount when it
 * indexes messages, so all three must change together. The activity feeds the adapter through
 * clearData, setHeaderAndSubjects and setData.
 */
package com.qualeno.meepo.ui.subject.collections

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubCollectionInfo
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import unnamed.getColor

class SubCollectAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * Subjects shown in the header row; clearData resets them.
     */
    var subjects: List<SubjectV2>? = null
    var info: SubCollectionInfo? = null

    // The header row exists only once info is set.
    private val headerCount get() = if (info != null) 1 else 0

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_MESSAGE = 2
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as CleverHolder<*>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return buildHolder(parent, viewType)
    }

    /**
     * Null arguments keep the previous values, so a page without header data does not remove the
     * header row.
     */
    fun setHeaderAndSubjects(info: SubCollectionInfo?, subjects: List<SubjectV2>?) {
        if (info != null) {
            this.info = info
        }
        if (subjects != null) {
            this.subjects = subjects
        }
        notifyDataSetChanged()
    }

    /**
     * Only subjects is reset here; info survives, so the header row and its offset stay in place
     * across a refresh.
     */
    override fun clearData() {
        subjects = null
        super.clearData()
    }

    fun buildHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when (viewType) {
            TYPE_HEADER -> CollectHolder(SubCollectHeader(context))
            else -> ViewHolder(BaseMessageItemView(context))
        }
    }

    fun bindHolder(holder: CleverHolder<*>, position: Int) {
        // The view type decides both the cast and whether the position is offset.
        val viewType = getItemViewType(position)
        if (viewType == TYPE_MESSAGE) {
            // Example: with info set and three messages, getItemCount is 4, and position 2 reads
            // data index 1.
            var messageItemView = (holder.itemView as BaseMessageItemView)
            // Position 0 is the header row once info is set, so message positions are then shifted
            // down by one to index the data list.
            val message: Message? = getItem(position - headerCount) as Message?
            if (message != null) {
                messageItemView.setData(message)
                var header = messageItemView.getHeader()
                // Header info text: the formatted subscribe count, then a label colored white for
                // VIP messages and black_main otherwise, then a glyph in grey_hint.
                var builder = Spanny()
                        .append(StringUtil.formatInt(message.fromSubject.subscribeCount.toLong()))
                        .append(" 订阅", ForegroundColorSpan(if (message.isVipMessage()) getColor(messageItemView.context, R.color.white) else getColor(messageItemView.context, R.color.black_main)))
                        .append("\ue610", ForegroundColorSpan(getColor(messageItemView.context, R.color.grey_hint)))
                header.showInfoText(builder)
                // Tapping the header opens the subscription route for the message's source
                // subject.
                header.setCustomClick(View.OnClickListener {
                    Router.open(messageItemView.context, "https://app.example/subscription/" + message.fromSubject.id)
                })
            }
        }
        if (viewType == TYPE_HEADER) {
            (holder.itemView as SubCollectHeader).bind(info, subjects)
        }
    }

    override fun getItemCount(): Int {
        // Adds the header row on top of the base adapter's data count.
        return super.getItemCount() + headerCount
    }

    /**
     * Position 0 is the header type only while info is set, matching the row that getItemCount
     * counts.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && info != null) TYPE_HEADER
        else TYPE_MESSAGE
    }

    /**
     * Holder for every view type other than TYPE_HEADER; bindHolder binds message content through
     * BaseMessageItemView.
     */
    inner class ViewHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(data: Message) {
        }

    }

    /**
     * Holder for the SubCollectHeader row, which bindHolder binds with info and subjects.
     */
    inner class CollectHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
        }

    }
}
