/*
 * A LinearLayout that inflates a layout holding a title bar and a recycler view, and attaches a
 * lazily created DRSubjectAdapter with a one-dip horizontal divider to the recycler view. The
 * title bar's "more" link routes to a category page and carries tracking pairs. Callers push
 * subjects through setData, which hands them straight to the adapter.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_recommend_subject.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class DRSubjectView @JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Created on first access, which happens in init when the adapter is attached to the recycler
    // view.
    private val adapter:DRSubjectAdapter by lazy {
        DRSubjectAdapter(context)
    }

    init {
        View.inflate(context,R.layout.view_recommend_subject,this)

        recyclerview.adapter = adapter
        // context!! throws if the view was built with a null context; showLastDivider also draws a
        // divider after the final item.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(context!!)
                .size(dip(1))
                .margin(dimen(R.dimen.xgb_margin_large),dimen(R.dimen.xgb_margin_large))
                .colorResId(R.color.xgb_item_divider)
                .showLastDivider().build())

        title_bar.getMore().setOnClickListener { Router.open(this.context,"https://stockapp.example/category") }
        title_bar.setTitle("热门关注")
        title_bar.setMore("查看更多")
        TrackMultiple.setTrackPairs(title_bar.getMore(), Pair("type", "HotSubject-热门关注"))
        title_bar.hideSummary()
    }


    // Forwards the possibly null list to the adapter, with true as the second argument.
    fun setData(subjectV2List: List<SubjectV2>?) {
        adapter.setData(subjectV2List,true)
    }
}
