/*
 * Loads one StarkArticle through StarkApi by the id extra and shows it in feed_article, expanded
 * and not clickable. For any content type other than rich_text, the template view is also shown
 * and filled.
 */
package com.qualeno.meepo.ui.kol.article

import android.text.TextUtils
import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.business.kol.KolArticleDetailPresenter
import com.qualeno.meepo.business.kol.StarkApi
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_kol_article.*

/**
 * A KOL's article or post (/v/article/:id): its author, the whole text and pictures with the like
 * and comment bar; an article's body is shown by the article page template.
 */
@RouterMap("https://xuangubao.cn/v/article/:s{id}")
class KolArticleActivity : BusinessActivity<IPresenterLifecycle>(), KolArticleDetailPresenter.IArticleDetail {

    override fun getLayoutId(): Int = R.layout.activity_kol_article

    override fun initView() {
        super.initView()
        // A missing or non-numeric id becomes 0, and 0 is still requested.
        val id = intent.getStringExtra("id")?.toLongOrNull() ?: 0L
        ApiFactory.create(StarkApi::class.java).getStarkArticle(id).toWscnResponse()
                .subscribeWithView(this) { showArticle(it) }
    }

    private fun showArticle(article: StarkArticle) {
        feed_article.expand().disableClick().setData(article)
        // A null content_type does not equal rich_text either, so it also turns the template on.
        // The template only ever becomes visible here; nothing hides it again.
        if (!TextUtils.equals(article.content_type, "rich_text")) {
            template_article.visibility = View.VISIBLE
            template_article.setData(article)
        }
    }
}
