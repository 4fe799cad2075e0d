/*
 * Reuses the category list screen for the premium listing. It switches the title menu to premium
 * sorting and loads pages through the presenter's premium call without a category id, while paging
 * and sorting stay as in the parent.
 */
package com.qualeno.meepo.ui.category

import android.util.Log
import android.view.View

import com.qualeno.meepo.business.category.CategoryListPresenter

import kotlinx.android.synthetic.main.fragment_category_list.*

class CategoryPremiumFragment : CategoryListFragment(){
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        category_title_menu.onPremiumSort()
    }

    override fun loadCategory(categoryId: String?,nextCursor: String?,sortKey: String?) {
        Log.d("CategoryPremiumFragment","onLoadCategory")
        (presenter as CategoryListPresenter?)?.loadCategoryPremium(nextCursor, sortKey)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
