/*
 * Robolectric tests of how BusinessFragment handles a failed API response and how it wraps its
 * target view. ListFragment is a minimal page whose target is a full-size TextView, with flags for
 * emptiness and left margin. setUp makes RxJava's io and main schedulers trampoline, so the
 * failing Flowable runs synchronously, and registers an error callback that returns true for every
 * code. tearDown undoes both, so later tests see the default schedulers and no callback.
 */
package com.qualeno.business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qualeno.business.net.ApiException
import com.qualeno.business.net.ApiExceptionFactory
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.business.R
import com.qualeno.taotie.Taotie
import io.reactivex.Flowable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * A page's API error replaces an empty page with the error page; a page that already shows data
 * keeps it.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessFragmentTest {

    class ListFragment : BusinessFragment<IPresenterLifecycle>() {
        /**
         * Read by isPageEmpty, so a test can decide whether the API error lands on an empty or a
         * filled page.
         */
        var empty = true
        /**
         * Read when the view is built, so it must be set before show.
         */
        var margin = 0
        lateinit var list: TextView

        override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                FrameLayout(inflater.context).apply {
                    // -1 is MATCH_PARENT, so the list fills the frame apart from the left margin.
                    list = TextView(context).also { addView(it, FrameLayout.LayoutParams(-1, -1).apply { leftMargin = margin }) }
                }

        override fun getTarget(): View = list

        override fun isPageEmpty() = empty
    }

    @Before
    fun setUp() {
        // page views go to the tracker, which the app starts up first
        Taotie.with(RuntimeEnvironment.getApplication())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        ApiExceptionFactory.registerErrorCallback(object : ApiExceptionFactory.ApiErrorCallback {
            override fun handleApiError(code: Int, exception: ApiException) = true
        })
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        ApiExceptionFactory.errorCallback = null
    }

    /**
     * commitNow attaches the fragment synchronously, and idling the main looper runs any work
     * posted while the view was set up.
     */
    private fun show(fragment: ListFragment): ListFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun failWith(fragment: ListFragment, code: Int) {
        // Builds one response with the given code and an empty success handler, runs it through
        // toWscnResponse and subscribeWithView, then idles the looper so main-thread error
        // handling finishes before the asserts.
        Flowable.just(ResponseBody<String>().also { it.code = code; it.message = "no" })
                .toWscnResponse().subscribeWithView(fragment) { }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun apiErrorShowsErrorPageOnlyOverAnEmptyPage() {
        val empty = show(ListFragment())
        failWith(empty, 40400)
        assertNotNull(empty.view!!.findViewById<View>(R.id.tv_load_error))
        // On an empty page the error view appears and the list is taken out of the hierarchy.
        assertNull(empty.list.parent)

        val filled = show(ListFragment().also { it.empty = false })
        failWith(filled, 40400)
        assertNull(filled.view!!.findViewById<View>(R.id.tv_load_error))
        // On a filled page no error view appears, and the list keeps its place two levels below
        // the fragment's view.
        assertEquals(filled.view, (filled.list.parent as View).parent)
    }

    @Test
    fun listWithAMarginIsInsetOnceInsideItsLoadPage() {
        val page = show(ListFragment().also { it.margin = 24 })
        // The parent's left plus the list's left must total 24. If the margin were applied both to
        // the wrapper and to the list, the sum would be 48.
        assertEquals(24, (page.list.parent as View).left + page.list.left)
    }
}
