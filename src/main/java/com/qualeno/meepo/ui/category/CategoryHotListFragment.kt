/*
 * Reuses the category list page to show hot-follow subjects: loading goes to the presenter's
 * hot-follow call with only a cursor, the title menu is hidden, and the title shows how many items
 * the list holds.
 */
package com.qualeno.meepo.ui.category

import android.view.View

import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.category.CategoryListPresenter

import kotlinx.android.synthetic.main.fragment_category_list.*

class CategoryHotListFragment : CategoryListFragment(){
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        nextCursor = "-1"
        category_title_menu.setupRefreshButton()
        category_title_menu.visibility =View.GONE
    }
    // Resets the cursor to the same starting value as onViewCreated, so the list reloads from the
    // start.
    override fun onChangeRequested() {
        nextCursor = "-1"
        loadCategory(null, nextCursor, null)
    }
    override fun loadCategory(type: String?, cursor: String?, title: String?) {
        (presenter as CategoryListPresenter?)?.loadCategoryHotFollow(cursor)
    }
    override fun showList(subjects: MutableList<out SubjectV2>, cursor: String, hasMore: Boolean) {
        super.showList(subjects, cursor, hasMore)
        // Reads the item count after super.showList has updated the list.
        category_title_menu.setTitle("${adapter?.itemCount}个栏目")
    }
}
