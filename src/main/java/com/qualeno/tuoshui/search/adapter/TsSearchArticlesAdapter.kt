/*
 * Adapter for article search results that puts one header row above the messages whenever there is
 * data. The header shows the total set through setTotalCount. Every other position maps to mData
 * shifted by one, so adapter position 1 binds mData[0]. The header reads totalCount each time it
 * is bound, so set the count before refreshing the list.
 */
package com.qualeno.tuoshui.search.adapter

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.tuoshui.R
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource
import unnamed.getColor

class TsSearchArticlesAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Message>(context) {

  companion object {
    const val TYPE_HEADER = 1;
    const val TYPE_ARTICLE = 2;
  }

  private var totalCount = 0
  private var keyword = ""

  fun setKeyword(keyword: String) {
    this.keyword = keyword
  }

  fun setTotalCount(totalCount: Int) {
    this.totalCount = totalCount
  }

  /**
   * With 3 messages this returns 4, and with none it returns 0, so an empty list shows no header.
   */
  override fun getItemCount(): Int {
    // 有数据时多出一项作为头部
    return if (mData.size > 0) (mData.size + 1) else 0
  }

  override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
    return when (viewType) {
      TYPE_HEADER -> {
        TsHeaderHoler(
          TextView(this.context).apply {
            layoutParams = ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              context.dip(32)
            )
            backgroundColorResource = R.color.white
            textColorResource = R.color.black_main_75
            gravity = Gravity.BOTTOM
            setPadding(context.dip(20), 0, 0, 0)
            textSize = 12f
          }
        )
      }
      else -> TsSearchArticleHolder(BaseMessageItemView(parent.context).apply { hideHeader() })
    }
  }

  /**
   * The casts depend on getItemViewType, which returns TYPE_HEADER only for position 0, so
   * position 0 always gets a TsHeaderHoler.
   */
  override fun onBindHolder(holder: CleverHolder<*>, position: Int) {
    when (position) {
      0 -> {
        (holder as TsHeaderHoler).bindCount(null)
      }
      else -> {
        (holder as TsSearchArticleHolder).bindArticle(mData[position - 1])
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    return when (position) {
      0 -> TYPE_HEADER
      else -> TYPE_ARTICLE
    }
  }

  /**
   * It is an inner class so that bindCount can read the adapter's totalCount.
   */
  inner class TsHeaderHoler(val textView: TextView) : CleverHolder<Any>(textView) {
    override fun setData(data: Any) {
      bindCount(data as Message?)
    }

    /**
     * The argument is never read; the number comes from totalCount.
     */
    fun bindCount(data: Message?) {
      textView.text = Spanny("已为您找到 ")
        .append(
          totalCount.toString(),
          ForegroundColorSpan(getColor(textView.context, R.color.xgb_stock_up))
        )
        .append(" 篇相关文章")
    }
  }

  /**
   * setData throws a cast exception for anything that is not a Message.
   */
  class TsSearchArticleHolder(val articleView: BaseMessageItemView) : CleverHolder<Any>(articleView) {
    override fun setData(data: Any) {
      bindArticle(data as Message)
    }

    fun bindArticle(data: Message) {
      articleView.setData(data)
    }
  }
}
