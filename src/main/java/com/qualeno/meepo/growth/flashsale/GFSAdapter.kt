/*
 * A RecyclerView adapter that keeps its own list of flash-sale items, appended by addData. Each
 * row binds the image, title, subscriber count, discount, sale price and struck-through original
 * price. Tapping a row opens the subject route for its product's commodity id.
 */
package com.qualeno.meepo.growth.flashsale

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.growth.R
import com.qualeno.robin.Router

/**
 * The products of a flash-sale session; a tap opens the product's column.
 */
class GFSAdapter(private val context: Context) : RecyclerView.Adapter<GFSAdapter.Holder>() {

    private val items = mutableListOf<FlashSale.FlashSaleItem>()

    fun addData(data: List<FlashSale.FlashSaleItem>?) {
        // A null list changes nothing.
        data ?: return
        items.addAll(data)
        // Every row is rebound, not just the added ones.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.growth_item_fs, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: FlashSale.FlashSaleItem) {
            itemView.findViewById<ImageView>(R.id.growth_item_fs_image).loadImage(item.image)
            itemView.findViewById<TextView>(R.id.growth_item_fs_title).text = item.title
            itemView.findViewById<TextView>(R.id.growth_item_fs_count).text = "${item.subscribe_count}订阅"
            itemView.findViewById<TextView>(R.id.growth_item_fs_discount).text = "${item.discount_value}折"
            // Two decimals in the device's default locale, followed by the unit; 12.5 becomes
            // 12.50.
            itemView.findViewById<TextView>(R.id.growth_item_fs_price).text = String.format("%.2f元宝", item.discount_price)
            itemView.findViewById<TextView>(R.id.growth_item_fs_original).apply {
                text = String.format("%.2f", item.original_price)
                // Adds the strike-through flag to the flags the view already has.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            itemView.setOnClickListener {
                // Rows without a product item do nothing when tapped.
                item.flash_sale_product_item?.let {
                    Router.open("https://app.example/subject/${it.commodity_id}")
                }
            }
        }
    }
}
