/*
 * start() copies an article's related stocks and plates into the launching intent, and initView()
 * reads them back to fill a plain list whose taps route by item type.
 */
package com.qualeno.meepo.ui.article

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate
import com.qualeno.robin.Router

/**
 * 相关股票: the stocks and plates an article names (its relatedStockPlates); a tap opens the stock or the plate.
 */
class ArticleRelatedStocksListActivity : WSCNActivity() {

    companion object {
        private const val EXTRA_ITEMS = "related_stock_plates"

        @JvmStatic
        fun start(context: Context, data: Any) {
            // Anything that is not a Message, or a Message with no list, gives an empty list; the
            // copy is an ArrayList so putExtra takes it as Serializable.
            val items = ArrayList((data as? Message)?.relatedStockPlates ?: emptyList<MessageRelatedStockPlate>())
            context.startActivity(Intent(context, ArticleRelatedStocksListActivity::class.java).putExtra(EXTRA_ITEMS, items))
        }
    }

    override fun getLayoutId() = R.layout.activity_article_related_stocks

    override fun initView() {
        super.initView()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        @Suppress("UNCHECKED_CAST")
        val items = intent.getSerializableExtra(EXTRA_ITEMS) as? ArrayList<MessageRelatedStockPlate> ?: arrayListOf()
        val list = findViewById<ListView>(R.id.list_related)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map { "${it.name}  ${it.symbol ?: ""}" })
        // position indexes items directly, since the adapter rows were mapped from items in the
        // same order.
        list.setOnItemClickListener { _, _, position, _ ->
            val item = items[position]
            if (item.type == MessageRelatedStockPlate.Type.TYPE_PLATE) {
                Router.open(this, "https://stocks.example/theme/${item.plate.uniqueId()}")
            } else {
                Router.open(this, "https://app.example/stock/${item.stock.uniqueCode()}")
            }
        }
    }
}
