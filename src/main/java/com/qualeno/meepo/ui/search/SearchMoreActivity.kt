/*
 * Shows a search-results screen for one category: the type and keywords extras set the toolbar
 * title, and the same pair is handed to a SearchMoreFragment in the content frame.
 */
package com.qualeno.meepo.ui.search

import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_search_more.*
import com.qualeno.framework.widget.R as WidgetR

@RouterMap(value = ["https://stocks.example/searchmore/:i{type}/:s{keywords}"])
class SearchMoreActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_search_more

    override fun initView() {
        super.initView()

        // A missing type extra falls back to 2, which picks the stock title below.
        val type = intent.getIntExtra(TYPE_EXTRA_KEY, 2)
        // If the extra is absent this is null, and the title template then prints "null".
        val keywords = intent.getStringExtra(KEYWORDS_EXTRA_KEY)

        val internalToolbar = toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar)
        internalToolbar.setTitle("")
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        // supportActionBar stays null until this call, so the up-button setup must follow it.
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The type selects which search category the title refers to
        when (type) {
            // Types outside 2 to 6 match no branch, so no title is set.
            2 -> toolbar.setTitle("在股票中搜索\"$keywords\"")
            3 -> toolbar.setTitle("在板块中搜索\"$keywords\"")
            4 -> toolbar.setTitle("在话题/栏目中搜索\"$keywords\"")
            5 -> toolbar.setTitle("在快讯中搜索\"$keywords\"")
            6 -> toolbar.setTitle("在文章中搜索\"$keywords\"")
        }
        val ft = supportFragmentManager.beginTransaction()
        // Replace removes any fragment already in frame_content before adding this one.
        ft.replace(R.id.frame_content, SearchMoreFragment.newInstance(type, keywords))
        ft.commit()

    }

    companion object {
        const val TYPE_EXTRA_KEY = "type"
        const val KEYWORDS_EXTRA_KEY = "keywords"
    }
}
