/*
 * Lists candidate accounts as cards and lets exactly one of them be marked as chosen.
 * selectPosition records an index and redraws every row. getSelectedUser maps that index back to
 * its item, or returns null when nothing has been picked. Both the adapter's bind path and the
 * holder's setData end in ItemHolder.bind. That method fills in the name, avatar, last login time,
 * VIP type and product names. It then styles the border and the tick glyph by comparing
 * selectedPosition with the holder's adapterPosition.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.IOSStyleLayout
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.wscnuser.WscnMutilableUser
import com.qualeno.meepo.sign.R
import org.jetbrains.anko.textColorResource

class AccountMergeListAdapter(context: Context?) : CleverV2Adapter<AccountMergeListAdapter.ItemHolder, WscnMutilableUser>(context) {

    /**
     * A null value means no row has been chosen yet, so getSelectedUser returns null until
     * selectPosition is called.
     */
    private var selectedPosition: Int? = null

    fun selectPosition(position: Int) {
        selectedPosition = position
        // A full refresh is used because the previously chosen row must also be redrawn to drop
        // its highlight, not only the new one.
        notifyDataSetChanged()
    }

    fun getSelectedUser() = selectedPosition?.let { getItem(it) }

    override fun onBindHolder(holder: ItemHolder, position: Int) {
        bindItemHolder(holder, position)
    }


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = View.inflate(context, R.layout.item_account_merge_view, null)
        return ItemHolder(view)
    }

    fun bindItemHolder(holder: ItemHolder, position: Int) {
        // When getItem yields null, bind is skipped and a recycled holder keeps showing its
        // previous account.
        getItem(position)?.also(holder::bind)
    }

    inner class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<WscnMutilableUser>(itemView) {

        override fun setData(data: WscnMutilableUser) {
            bind(data)
        }

        fun bind(data: WscnMutilableUser) {
            // Any exception, such as a null adapter context hitting the !! below, stops the fill
            // at that point and is only printed, so fields set earlier stay updated while later
            // ones keep their old values.
            try {
                itemView.findViewById<TextView>(R.id.tv_account_name)
                        .text = data.account.display_name
                itemView.findViewById<NiceImageView>(R.id.img_user_avatar)
                        .loadImage(data.account.avatar)
                itemView.findViewById<TextView>(R.id.tv_account_latest_time)
                        .text = Spanny("最后登录:").apply {
                    // The pattern gives a 24-hour timestamp with the date first, for example
                    // 2023/05/01 14:30.
                    val innerText = "${DateUtil.formatString(data.account.last_login_time, "yyyy/MM/dd HH:mm")}"
                    // Each label keeps its default colour and only the appended value is tinted
                    // with black_main_02.
                    append(innerText, ForegroundColorSpan(ContextCompat.getColor(this@AccountMergeListAdapter.context!!, R.color.black_main_02)))
                }

                itemView.findViewById<TextView>(R.id.tv_account_vip)
                        .text = Spanny("会员身份:").apply {
                    val innerText = data.vip_type.toString()
                    append(innerText, ForegroundColorSpan(ContextCompat.getColor(this@AccountMergeListAdapter.context!!, R.color.black_main_02)))
                }

                itemView.findViewById<TextView>(R.id.tv_account_subscribed_product)
                        .text = Spanny("订阅的中产品:").apply {
                    // joinToString uses ", " by default, so products named A and B show as "A, B".
                    // A null list leaves innerText null, and toString below renders it as "null".
                    val innerText = data.paid_product?.joinToString {
                        it.name
                    }
                    append(innerText.toString(), ForegroundColorSpan(ContextCompat.getColor(this@AccountMergeListAdapter.context!!, R.color.black_main_02)))
                }

                // For example, after selectPosition(2) only the row whose adapterPosition is 2
                // gets the accent border and glyph, and all other rows fall to the divider colour.
                if (selectedPosition != null && selectedPosition!! == adapterPosition) {
                    itemView.findViewById<IOSStyleLayout>(R.id.item_content)
                            .setBorderColor(R.color.colorAccent)
                    // The selected and unselected states differ only in which icon-font glyph is
                    // shown and its colour, and the two glyphs are set as fixed code points.
                    itemView.findViewById<IconFontTextView>(R.id.tv_selected)
                            .text = "\ue609"
                    itemView.findViewById<IconFontTextView>(R.id.tv_selected)
                            .textColorResource = R.color.colorAccent
                } else {
                    itemView.findViewById<IOSStyleLayout>(R.id.item_content)
                            .setBorderColor(R.color.xgb_item_divider_line)
                    itemView.findViewById<IconFontTextView>(R.id.tv_selected)
                            .text = "\ue608"
                    itemView.findViewById<IconFontTextView>(R.id.tv_selected)
                            .textColorResource = R.color.xgb_item_divider_line
                }

            } catch (throwable: Exception) {
                throwable.printStackTrace()
            }

        }


    }
}
