/*
 * Adapter that binds report messages into timeline feed views and highlights the rows whose report
 * id equals selectedId. Each holder checks that match while binding. updateSelectedId changes the
 * id and rebinds every row.
 */
package com.qualeno.tuoshui.search.adapter

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.view.TsTimeLineFeedView

class TsSearchDetailAdapter (context: Context?) : CleverV2Adapter<TsSearchDetailAdapter.TsSearchHolder, TsReportMessage>(context) {

  /**
   * 传给每个条目视图的状态表
   */
  private val selectionMap: MutableMap<String, Boolean> = mutableMapOf()
  /**
   * 当前选中的报告id
   */

  var selectedId = 0L


  override fun onCreateHolder(parent: ViewGroup, viewType: Int): TsSearchHolder {
    return TsSearchHolder(
      TsTimeLineFeedView(parent.context)
    )
  }

  override fun onBindHolder(holder: TsSearchHolder, position: Int) {
    holder.bindReport(mData[position])
  }

  inner class TsSearchHolder(val feedView: TsTimeLineFeedView) : CleverHolder<Any>(feedView) {
    override fun setData(data: Any) {
      bindReport(data as TsReportMessage)
    }

    fun bindReport(data: TsReportMessage) {
      // Every view receives this adapter's one selectionMap instance.
      feedView.bind(data, selectionMap)
      Log.d("onSelectItem", selectedId.toString())
      feedView.setHighlighted(selectedId == data.id)
    }
  }

  /**
   * 更新选中的报告id并刷新列表
   */
  fun updateSelectedId(id: Long) {
    // Rebinding every row removes the highlight from the old row as well as adding it to the new
    // one.
    selectedId = id
    notifyDataSetChanged()
  }
}
