/*
 * Loads a subject by the "id" intent extra and then shows the detail fragment that
 * SubjectDetailFragmentFactory creates for it. While the request runs, the screen shows its
 * loading state. On success it shows content and swaps the fragment into the container. Any API or
 * network error shows the error state, and a retry repeats the whole load.
 */
package com.qualeno.meepo.ui.subject.detail

import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.R
import com.qualeno.meepo.business.subject.SubjectApi

/**
 * A subject's page (/subject/:id, /web/subjects/:id): loads the subject (subjects/show/v2/{id})
 * and hosts the detail fragment that [SubjectDetailFragmentFactory] picks for it.
 */
class SubjectDetailCompatActivity : BusinessActivity<IPresenterLifecycle>() {

    override fun getLayoutId(): Int = R.layout.activity_subject_detail_compat

    /**
     * The returned target is the container that the fragment is placed into.
     */
    override fun getTarget(): Any? = findViewById<View>(R.id.subject_detail_container)

    override fun initView() {
        super.initView()
        loadSubject()
    }

    /**
     * Each call, including a retry, starts with the loading state and sends a fresh request.
     */
    private fun loadSubject() {
        showLoading()
        // A missing "id" extra becomes an empty string, so the request is still sent.
        // CategoryNavigator.createIntent is one caller that sets this extra.
        ApiFactory.create(SubjectApi::class.java).getSubjectV2(intent.getStringExtra("id") ?: "")
                .toWscnResponse()
                .subscribeWithView(this) {
                    // The content state is shown before the fragment is added, so the container is
                    // visible when the fragment appears.
                    showContent()
                    // The fragment is added with replace, so a retry that succeeds swaps out any
                    // earlier fragment instead of stacking a second one. commitAllowingStateLoss
                    // lets a response that arrives after the state was saved still commit instead
                    // of throwing.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.subject_detail_container, SubjectDetailFragmentFactory.create(it))
                            .commitAllowingStateLoss()
                }.bindDisposable(this)
    }

    /**
     * Both error callbacks show the error state and return true, marking the error as handled
     * here.
     */
    override fun onApiError(code: Int, msg: String): Boolean {
        showError()
        return true
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        return true
    }

    override fun onErrorRetry() = loadSubject()
}
