/*
 * Shows one leaderboard entry for a Distribution: avatar, rank badge, nickname, level badge and
 * total amount. bind is the only entry point. It hands rank styling to setRankingBackground and
 * the level text and icon to setLevel, and writes the rest straight into the views inflated at
 * construction.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.user.Distribution
import kotlinx.android.synthetic.main.item_proceeds_ranking.view.*
import unnamed.getColor

class ProceedsRankingItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_proceeds_ranking, this)
    }

    fun bind(date: Distribution, ranking: Int) {
        // When portrait is null, the bundled ic_avatar resource is loaded instead.
        img_avatar.loadImageSkipCache(date.portrait ?: R.mipmap.ic_avatar)
        setRankingBackground(ranking)
        //用户名
        tv_username.text = date.nickName
        //等级
        setLevel(date.level)
        // GDP
        tv_gdp.text = "¥" + date.totalAmount.formatTwoDecimals()
    }

    /**
     * 设置排名和背景颜色
     */
    private fun setRankingBackground(ranking: Int) {
        tv_ranking.text = ranking.toString()
        // Ranks 1 to 3 each get their own badge color, with rank 1 taken from the lipstick
        // resource. Rank 0, negative ranks and anything above 3 share the last color, and the
        // number itself is shown unchanged.
        when (ranking) {
            1 -> {
                tv_ranking.setBackgroundColor(getColor(context, R.color.lipstick))
            }
            2 -> {
                tv_ranking.setBackgroundColor(Color.parseColor("#F2964E"))
            }
            3 -> {
                tv_ranking.setBackgroundColor(Color.parseColor("#F2C84E"))
            }
            else -> {
                tv_ranking.setBackgroundColor(Color.parseColor("#E6E6E6"))
            }
        }
    }

    /**
     * 设置等级和 图标
     */
    private fun setLevel(level: Int) {
        // Only levels 1 to 5 are handled. Any other value leaves tv_level with its previous text
        // and icon, which in a reused view come from an earlier bind.
        when (level) {
            1 -> {
                tv_level.text = "等级1"
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_proceeds_lv1_small)
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
                // first set to its minimum size. Here !! throws if the resource yields null,
                // whereas levels 2 to 5 pass a null drawable through and show no icon.
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_level.setCompoundDrawables(drawable, null, null, null)
            }
            2 -> {
                tv_level.text = "等级2"
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_proceeds_lv2_small)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_level.setCompoundDrawables(drawable, null, null, null)
            }
            3 -> {
                tv_level.text = "等级3"
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_proceeds_lv3_small)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_level.setCompoundDrawables(drawable, null, null, null)
            }
            4 -> {
                tv_level.text = "等级4"
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_proceeds_lv4_small)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_level.setCompoundDrawables(drawable, null, null, null)
            }
            5 -> {
                tv_level.text = "等级5"
                val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_proceeds_lv5_small)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_level.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }
}
