/*
 * Shows a hot-search panel with three flow layouts: hot words, capped at two rows, and stocks and
 * plates, each capped at one row. setData turns each entry of every non-null list into an ItemView
 * and adds it to the matching flow layout. ItemView is an inner class, so its click handlers read
 * the listener that setOnSearchHistoryClickListener stores on the outer view. Word taps either
 * pass a search term to that listener or open the word's url. Stock and plate taps open a URL
 * built when the item is bound.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.bean.search.SearchHotWord
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.search.SearchActivity
import com.qualeno.meepo.ui.search.SearchDataUtil
import com.qualeno.robin.Router

import org.jetbrains.anko.dip

import unnamed.getColor

class SearchHotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read only when a word item is tapped, so a listener set after setData still takes effect;
     * while it is null, taps on words without a url do nothing beyond the click count.
     */
    private var searchHistoryClickListener: SearchActivity.SearchHistoryClickListener? = null

    init {
        View.inflate(context, R.layout.view_search_hot, this)
        // The row caps are applied once here, before any items are added by setData.
        findViewById<FlowLayout>(R.id.flowlayout_words).setMaxLines(2)
        findViewById<FlowLayout>(R.id.flowlayout_stocks).setMaxLines(1)
        findViewById<FlowLayout>(R.id.flowlayout_plates).setMaxLines(1)
    }

    fun setOnSearchHistoryClickListener(listener: SearchActivity.SearchHistoryClickListener){
        this.searchHistoryClickListener = listener
    }

    /**
     * Each call adds to the children the flow layouts already hold, since nothing here removes
     * them. A null list is skipped and an empty list adds nothing.
     */
    fun setData(data: SearchHotResult) {

        //热词部分
        data.hot_searches?.let {
            it.forEach {
                var view = ItemView(context)
                view.setData(it)
                findViewById<FlowLayout>(R.id.flowlayout_words).addView(view)
            }
        }

        //股票部分
        data.stocks?.let {
            it.forEach {
                var view = ItemView(context)
                view.setData(it)
                findViewById<FlowLayout>(R.id.flowlayout_stocks).addView(view)
            }
        }

        //板块
        data.plates?.let {
            it.forEach {
                var view = ItemView(context)
                view.setData(it)
                findViewById<FlowLayout>(R.id.flowlayout_plates).addView(view)
            }
        }
    }

    inner class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

        init {
            // Every pill is 28dp tall with 10dp right and 12dp bottom margins, which set the gaps
            // between neighbours in a flow layout.
            var height = context.dip(28)
            var param = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            param.setMargins(0, 0, context.dip(10), context.dip(12))
            setPadding(context.dip(11), 0, context.dip(12), 0)
            layoutParams = param
            gravity = Gravity.CENTER
            textSize = 12f
        }

        fun setData(data: SearchHotWord) {

            setTextColor(getColor(context, R.color.xgb_stock_up))

            // A 15dp corner on a 28dp-tall pill rounds both ends fully.
            background = ShapeDrawable.create(0, context.dip(15), 0, Color.parseColor("#FFF1F2"))

            text = data.name

            setOnClickListener {
                // With no url, the term sent to the listener is realName, or name when realName is
                // null or empty. For example, name "A" with realName null sends "A".
                if(data.url.isNullOrEmpty()){
                    val realName =
                    if(data.realName.isNullOrEmpty()){
                        Log.d("SearchHotView","Search real name is null")
                        data.name
                    }
                    else{
                        data.realName
                    }
                    searchHistoryClickListener?.onHistoryClick(realName)
                } else{
                    Router.open(data.url)
                }

                // Runs after either branch, so every tap on a word is counted by its id.
                SearchDataUtil.countClick(data.id)
            }
        }

        /**
         * A stock pill is grey with the stock icon 6dp left of the text. Its URL is fixed from
         * uniqueCode at bind time, so later changes to the Stock do not change the target.
         */
        fun setData(data: Stock) {

            var corner = context.dip(15)

            background = ShapeDrawable.create(0, corner, 0, getColor(context,R.color.light_grey))

            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.mipmap.ic_stock_selected), null, null, null)

            compoundDrawablePadding = context.dip(6)

            text = data.uniqueName()

            val url = "https://app.example/stock/${data.uniqueCode()}"
            setOnClickListener { Router.open(url) }
        }

        /**
         * Binds a plate the same way as a stock, with the plate icon and a URL built from
         * plate_id.
         */
        fun setData(data: BasePlate) {

            var corner = context.dip(15)

            background = ShapeDrawable.create(0, corner, 0, getColor(context,R.color.light_grey))

            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.mipmap.ic_plate_selected), null, null, null)

            compoundDrawablePadding = context.dip(6)

            text = data.uniqueName()

            background = ShapeDrawable.create(0, context.dip(15), 0, getColor(context,R.color.light_grey))

            val url = "https://app.example/theme/${data.plate_id}"

            setOnClickListener { Router.open(url) }

        }

    }

}
