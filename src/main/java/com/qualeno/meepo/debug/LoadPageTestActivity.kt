/*
 * Exercises the four display states of LoadCustomViewWrapper around view_test, with one button per
 * state, so each state can be checked by hand. A custom EmptyViewProvider supplies the empty-state
 * tip and action label, and the retry and empty-action callbacks only write to the log.
 */
package com.qualeno.meepo.debug

import android.util.Log

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.page.EmptyViewProvider
import com.qualeno.business.page.LoadCustomViewWrapper
import com.qualeno.business.page.OnLoadPageListener
import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.activity_page_test.*

class LoadPageTestActivity : BusinessActivity<IPresenterLifecycle>() {
    override fun getLayoutId(): Int = R.layout.activity_page_test

    override fun initView() {
        super.initView()

        // One wrapper instance is shared by all buttons and both registrations below, so every
        // state switch acts on the same view.
        val loadCustomViewWrapper = LoadCustomViewWrapper(view_test)

        btn_test_loading.setOnClickListener { loadCustomViewWrapper.showLoading() }
        btn_test_content.setOnClickListener { loadCustomViewWrapper.showContent() }
        btn_test_empty.setOnClickListener { loadCustomViewWrapper.showEmpty() }
        btn_test_error.setOnClickListener { loadCustomViewWrapper.showError() }

        loadCustomViewWrapper.setEmptyViewProvider(object : EmptyViewProvider {
            override fun emptyTip(): String  = "我是测试"

            override fun emptyActionText(): String = "点我!!!"
        })

        // Both callbacks only log, which lets a tester confirm that the error retry and empty
        // action are wired up.
        loadCustomViewWrapper.setOnLoadPageListener(object : OnLoadPageListener {
            override fun onErrorRetry() {
                Log.d("LoadPageTestActivity", "onErrorRetry...")
            }

            override fun onEmptyAction() {
                Log.d("LoadPageTestActivity", "onEmptyAction...")
            }

        })
    }
}
