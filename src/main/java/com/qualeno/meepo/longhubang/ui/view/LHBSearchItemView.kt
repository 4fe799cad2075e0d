/*
 * Renders one search hit, either a stock or a seat, with keyword highlighting, an optional section
 * title or bottom area chosen by type, and taps that open the matching detail page. setData reads
 * type and keyWords, so set them before binding. The more button asks the hosting
 * LHBSearchActivity to load further hits of the bound entity's type.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.longhubang.bean.LHBSearchEntity
import com.qualeno.meepo.longhubang.ui.LHBSearchActivity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.item_lhb_search.view.*

/**
 * 龙虎榜搜索
 */
class LHBSearchItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_lhb_search, this)
        tv_more.setOnClickListener {
            // Ignored until setData has stored an entity, and also when the context is not an
            // LHBSearchActivity.
            mData?.let {
                (context as? LHBSearchActivity)?.loadMore(it.type)
            }
        }

        rootview.setOnClickListener {
            // Elvis binds tighter than ==, so any type other than stock, including no data, takes
            // the seat route by id.
            if(mData?.type ?: "" ==  "stock"){
                Router.loadUri("https://stocks.example/longhubang/stock/" + "${mData?.code}")
            } else{
                Router.loadUri("https://stocks.example/longhubang/seat/" + "${mData?.id}")
            }
        }
    }

    companion object{
        const val TYPE_PLAIN = 0
        const val TYPE_TITLE = 1
        const val TYPE_BOTTOM = 2
    }

    var type:Int = TYPE_PLAIN
    var keyWords = ""
    var mData: LHBSearchEntity? = null

    fun setData(data: LHBSearchEntity) {
        this.mData = data
        // Reset first so that a repeated bind on the same view drops the previous title, bottom
        // area or symbol.
        tv_top.visibility = View.GONE
        layout_bottom.visibility = View.GONE
        tv_symbol.visibility = View.GONE

        when(type){
            TYPE_PLAIN->{

            }
            TYPE_TITLE->{
                tv_top.text = if(data.type == "stock") "股票" else "席位"
                tv_top.visibility = View.VISIBLE
            }
            TYPE_BOTTOM->{
                layout_bottom.visibility = View.VISIBLE
            }
        }

        when(data.type){
            "stock"-> {
                StringUtil.highlightKeyword(keyWords,data.name,tv_name,R.color.xgb_stock_up)
                StringUtil.highlightKeyword(keyWords,data.code,tv_symbol,R.color.xgb_stock_up)
                tv_symbol.visibility = View.VISIBLE
            }
            "depart"->{
                StringUtil.highlightKeyword(keyWords,data.abbr_name,tv_name,R.color.xgb_stock_up)
            }
        }

    }
}
