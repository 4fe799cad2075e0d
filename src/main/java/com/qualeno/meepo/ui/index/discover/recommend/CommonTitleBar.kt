/*
 * A title bar with horizontal padding that inflates its own layout and has setters for a title, a
 * summary line and a trailing "more" view. The title, summary and update-time setters return the
 * bar itself, so calls can be chained. setSummary and setUpdateTime write the same summary text
 * view, so whichever runs last wins. hideSummary hides that view and shrinks the bar to a fixed
 * height.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class CommonTitleBar @JvmOverloads constructor(context: Context?
                                               , attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Padding is set before inflating, so the inflated children sit inside the large padding
        // on the left and right, with none at the top or bottom.
        val horizontalPadding   = this.context.dimen(R.dimen.xgb_padding_large)
        setPadding(horizontalPadding,0,horizontalPadding,0)
        View.inflate(context, R.layout.common_title_bar, this)
    }

    fun setTitle(title:String):CommonTitleBar{
        findViewById<TextView>(R.id.tv_list_title).text = title
        return this
    }
    fun hideSummary(){
        // layoutParams is null until a parent or caller has given the bar layout params, so this
        // call only works after that has happened.
        layoutParams.height = context.dip(60)
        findViewById<TextView>(R.id.tv_list_summary).visibility = View.GONE
    }

    fun setSummary(summary:String):CommonTitleBar{
        findViewById<TextView>(R.id.tv_list_summary).text = summary
        return this
    }
    fun setUpdateTime(time:Long):CommonTitleBar{
        // Converts the timestamp to a Date with DateUtil, formats it as a relative phrase and
        // prefixes it with the Chinese for "updated at".
        findViewById<TextView>(R.id.tv_list_summary).text = "更新于 ${RelativeDateFormat.format(context, DateUtil.toDate(time))}"
        return this
    }
    fun setMore(more:String){
        findViewById<IconFontTextView>(R.id.tv_list_more).text = more
    }
    /**
     * Returns the "more" view itself, typed as a plain View rather than as IconFontTextView.
     */
    fun getMore():View{
        return findViewById<IconFontTextView>(R.id.tv_list_more)
    }
}
