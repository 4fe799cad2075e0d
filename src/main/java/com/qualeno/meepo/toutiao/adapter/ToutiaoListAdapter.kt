/*
 * Shows each Headline as a ToutiaoItemView card sized from the screen width, and opens a daily
 * news page when a card is tapped. onCreateHolder fixes the card and overlay sizes once per
 * created view, onBindHolder passes mData[position] to the holder, and the holder keeps that
 * headline so its click listener can build the route from it.
 */
package com.qualeno.meepo.toutiao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.qualeno.framework.app.AppManager
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.R
import com.qualeno.meepo.toutiao.view.ToutiaoItemView
import com.qualeno.robin.Router

import org.jetbrains.anko.dip

class ToutiaoListAdapter(context: Context) : CleverV2Adapter<ToutiaoListAdapter.ToutiaoListHolder, Headline>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ToutiaoListHolder {
            val itemView = ToutiaoItemView(parent.context)
            val screenSize = UIUtil.getScreenSize(context)
            // Sizes come from the screen width minus 40dp: at 1080px wide and density 3,
            // imageMaxWidth is 960, the card is 720 tall and the bottom-aligned overlay is 480
            // tall.
            val imageMaxWidth = screenSize[0] - parent.context.dip(40f)
            itemView.layoutParams = RelativeLayout.LayoutParams(screenSize[0],(imageMaxWidth * (3f/4)).toInt())
            val coverLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (imageMaxWidth / 2f).toInt())
            coverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            val coverView = itemView.findViewById<View>(R.id.bg_overlay)
            coverView.layoutParams = coverLayoutParams
            return ToutiaoListHolder(itemView)
    }

    override fun onBindHolder(holder: ToutiaoListHolder, position: Int) {
        holder.setData(mData[position])
    }

    class ToutiaoListHolder(private val view: ToutiaoItemView) : CleverV2Adapter.CleverHolder<Headline>(view) {
        private var headline : Headline? = null
        init {
            // The listener is set once per holder and reads headline only at click time, so it
            // uses whichever row was bound to this holder last.
            itemView.setOnClickListener {
                Router.build("https://app.example/topNews/daily/${headline?.created_at}").withTransition(AppManager.currentActivity(), R.anim.sheet_show, R.anim.no_anim).navigate()
            }
        }
        fun getItemView(): ToutiaoItemView {
            return view
        }

        override fun setData(data: Headline) {
            headline = data
            view.setData(data)
        }
    }

}
