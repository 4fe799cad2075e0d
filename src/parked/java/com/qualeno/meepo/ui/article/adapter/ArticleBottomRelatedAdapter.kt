/*
 * Feeds a list under an article that mixes comments, ads and related articles. getItemViewType
 * maps each item's class to a type number (1, 2 or 3), createItemHolder picks a view for that
 * number, and bindItemHolder fills it by casting the item back to the matching class, so all three
 * methods must agree on the mapping. headerTitle is shared state that the sticky header adapter
 * reads.
 */
package com.qualeno.meepo.ui.article.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.resizeUrl
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.ads.ANativeAd
import com.qualeno.meepo.bean.comment.MessageComment
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.comment.view.CommentItemView
import com.qualeno.robin.Router

class ArticleBottomRelatedAdapter(context: Context) : CleverV2Adapter<ArticleBottomRelatedAdapter.ViewHolder>(context) {
    /**
     * Default title for the comments header; ArticleBottomSticky reads it when binding header id
     * 100_000, so assigning a new value changes that header's text on its next bind.
     */
    var headerTitle = "热门评论"

    init {
        // Declares item ids stable, so RecyclerView may match existing views to items by id when
        // the data changes.
        setHasStableIds(true)
    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            createItemHolder(parent, viewType)

    /**
     * Unknown type numbers fall back to a comment view, in line with getItemViewType's default of
     * 1; layouts are inflated against parent without attaching, so the RecyclerView adds them
     * itself.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Log.d("@@@dev", "viewType: $viewType")
        val viewHolder: ViewHolder = when (viewType) {
            1 -> ViewHolder(CommentItemView(context!!))
            2 -> ViewHolder(inflate.inflate(R.layout.view_artcile_commercial, parent, false))
            3 -> ViewHolder(inflate.inflate(R.layout.view_article_related, parent, false))
            else -> ViewHolder(CommentItemView(context!!))
        }
        return viewHolder
    }

    fun bindItemHolder(holder: ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when (itemType) {
            1 -> {
                val item = getItem(position)
                item?.run {
                    (holder.itemView as CommentItemView).setData(this as MessageComment)
                }
            }
            3 -> {
                (getItem(position) as Message).run {
                    // An empty or null image hides the cover; otherwise the picture is requested
                    // resized to 200 by 200.
                    if (TextUtils.isEmpty(image)) {
                        holder.itemView.findViewById<NiceImageView>(R.id.iv_article_cover).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<NiceImageView>(R.id.iv_article_cover).apply {
                            visibility = View.VISIBLE
                            loadImage(
                                    this,
                                    resizeUrl(image, 200, 200)
                            )
                        }
                    }

                    holder.itemView.findViewById<TextView>(R.id.tv_article_title).text = title
                    // The source line reads subject title, a dot, then the manualUpdatedAt string
                    // parsed and formatted by RelativeDateFormat.
                    val date = RelativeDateFormat.format(context, DateUtil.string2Data(manualUpdatedAt))
                    holder.itemView.findViewById<FianceTextView>(R.id.tv_article_source).text = Spanny()
                            .append(fromSubject.title)
                            .append("·")
                            .append(date)
                    // Clicking the row routes to the article page, passing both the article id and
                    // its subject id.
                    holder.itemView.setOnClickListener { Router.open("https://app.example/article/$id?fromSubjectId=${fromSubject.subjectId}") }
                }
            }
            2 -> {
                holder.itemView.findViewById<View>(R.id.iv_native_ad).apply {
                    (this as ANativeAd).setAd(getItem(position) as Commercial)
                }
            }
        }
    }

    /**
     * Maps the item's class to the type number the other methods switch on. For example, a
     * Commercial yields 2, so it gets the commercial layout and is bound as an ad. A null item
     * yields 1, and the first matching branch wins.
     */
    override fun getItemViewType(position: Int): Int {
        getItem(position)?.apply {
            return when (this) {
                is MessageComment -> 1
                is Commercial -> 2
                is Message -> 3
                else -> super.getItemViewType(position)
            }
        }
        return 1
    }

    class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        // Binding is done by the adapter itself
        override fun setData(t: Any) {
        }
    }
}
