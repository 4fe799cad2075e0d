/*
 * Shows a horizontal row of checkbox chips for filtering a live message list by type. init builds
 * one CheckBox per FilterBean, tags it with the bean's type_id, and styles the VIP chip and the
 * "all" chip (type_id 0) differently from the rest. Clicks keep the "all" chip exclusive of the
 * specific chips. After each click the listener receives a comma-separated list of the checked
 * type ids, or an empty string when "all" was tapped. Changes in checked state only recolour chip
 * text; the filter result itself is built in onClick.
 */
package com.qualeno.meepo.ui.index.live

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.Keep

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.qualeno.meepo.R
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip

import unnamed.getColor

class MessageLiveFilter @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Of these constants, only TYPE_ALL and TYPE_VIP are read in this class. Each is compared with
     * the Int tag stored on a chip.
     */
    private var TYPE_ALL=0
    private val TYPE_BIG_NEWS=1
    private val TYPE_ABNORMAL=2
    private val TYPE_CHANCE=3
    private val TYPE_ANNOUNCEMENT=4
    private val TYPE_EXPLAIN=5
    private val TYPE_VIP=6
    private val TYPE_KUAIPING=7
    /**
     * itemsViews and items line up index by index with the children of layout_content.
     * getFilterResult depends on this when it maps child i back to items[i].
     */
    private var itemsViews = mutableListOf<CheckBox>()
    private var items = mutableListOf<FilterBean>()
    private var onFilterChangeListener:OnFilterChangeListener?=null

    interface OnFilterChangeListener{

        fun onFilterChange(result:String)
    }

    init {
        View.inflate(context, R.layout.view_message_live_filter, this)
    }

    fun setOnFilterChangeListener(listener:OnFilterChangeListener){
        onFilterChangeListener=listener
    }

    /**
     * Removes all chips and builds them again, so a second call replaces the row instead of
     * appending to it. Only the first bean's chip gets the extra left margin.
     */
    fun init(items:List<FilterBean>){
        this.items.clear()
        itemsViews.clear()
        this.findViewById<LinearLayout>(R.id.layout_content).removeAllViews()
        this.items.addAll(items)
        val len = items.size
        for (i in 0 until len) {
            val item = initItem(items[i],i==0)
            this.findViewById<LinearLayout>(R.id.layout_content).addView(item)
            itemsViews.add(item)
        }
        postInvalidate()
    }

    private fun initItem(item:FilterBean,first:Boolean): CheckBox {
        val checkBox=CheckBox(context)
        // The tag holds the boxed type_id. The later != and == checks against Int constants
        // compare by equals, so 0 matches TYPE_ALL.
        checkBox.tag=item.type_id
        checkBox.setButtonDrawable(null)
        checkBox.text=item.name
        checkBox.gravity= Gravity.CENTER

        checkBox.textSize=12f
        checkBox.setOnCheckedChangeListener(this)
        checkBox.setOnClickListener(this)
        val width=context.dip(68)
        val height=context.dip(24)
        val params = LinearLayout.LayoutParams(width,height)
        if(first){
            params.leftMargin=context.dip(16)
            params.rightMargin=context.dip(8)
        }else{
            params.rightMargin=context.dip(8)
        }
        checkBox.layoutParams=params
        if(item.type_id==TYPE_VIP){
            checkBox.setBackgroundResource(R.drawable.bg_live_vip_filter)
            checkBox.setTextColor(getColor(context,R.color.xgb_message_live_txt_vip))
        }else {
            checkBox.setBackgroundResource(R.drawable.bg_live_filter)
            checkBox.setTextColor(getColor(context,R.color.black_main_75))
        }
        // The "all" chip starts checked. The change listener is already attached at this point, so
        // setting isChecked also runs onCheckedChanged, which applies the same colour.
        if(item.type_id==TYPE_ALL){
            checkBox.isChecked=true
            checkBox.setTextColor(getColor(context,R.color.lipstick))
        }

        return checkBox
    }

    @Instrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
        // Text colour follows checked state. A checked VIP chip turns white and any other checked
        // chip turns lipstick; unchecking returns each chip to its starting colour.
        if(buttonView?.tag==TYPE_VIP){
            buttonView?.setTextColor(getColor(context,if(isChecked) R.color.white else R.color.xgb_message_live_txt_vip))
        }else{
            buttonView?.setTextColor(getColor(context,if(isChecked) R.color.lipstick else R.color.black_main_75))
        }
    }

    private fun getFilterResult():String{
        var result=""
        for(i in 0 until this.findViewById<LinearLayout>(R.id.layout_content).childCount){
            val checkBox=this.findViewById<LinearLayout>(R.id.layout_content).getChildAt(i) as CheckBox
            // Example: with chips all(0), 1 and 3, and chips 1 and 3 checked, the result is "1,3".
            // The "all" chip is skipped even when it is checked.
            if(checkBox.isChecked&&checkBox.tag!=TYPE_ALL){
                result+=if(result.isNullOrEmpty()) items[i].type_id.toString() else ","+items[i].type_id
            }
        }
        return result
    }

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        if (v == null) return
        val checkBox = v as CheckBox
        // By the time onClick runs, the click has already toggled isChecked. A chip that is now
        // checked is therefore tracked as a choose event, and one that is now unchecked as a
        // cancel event.
        val trackType=if(checkBox.isChecked) "NewsList_Choose_Subject_Click" else "NewsList_Cancel_Subject_Click"
        TrackMultiple.track(trackType, Pair("value", checkBox.text.toString()))
        val tag = checkBox.tag
        // Tapping "all" unchecks every other chip and reports an empty result. The "all" chip
        // itself keeps whatever state the click gave it.
        if(tag==TYPE_ALL){
            for(i in 0 until this.findViewById<LinearLayout>(R.id.layout_content).childCount){
                val child=this.findViewById<LinearLayout>(R.id.layout_content).getChildAt(i) as CheckBox
                if(child.tag!=TYPE_ALL){
                    child.isChecked=false
                }
            }
            onFilterChangeListener?.onFilterChange("")

        }else{
            // Tapping a specific chip unchecks "all". If every specific chip ends up unchecked, no
            // chip is checked and the reported result is empty.
            for(i in 0 until this.findViewById<LinearLayout>(R.id.layout_content).childCount){
                val child=this.findViewById<LinearLayout>(R.id.layout_content).getChildAt(i) as CheckBox
                if(child.tag==TYPE_ALL){
                    child.isChecked=false
                }
            }
            onFilterChangeListener?.onFilterChange(getFilterResult())
        }

    }

    @Keep
    class FilterBean {
        var type: Int = 0
        var type_id: Int = 0
        var name: String? = ""
    }
}
