/*
 * Drives subscribeWithView with envelopes built by reply, through a View stub that logs each call
 * into seen and either claims API errors or declines them. One test walks the success path and
 * then the error chain, clearing seen between steps.
 */
package com.qualeno.business.net

import com.qualeno.business.IView
import com.qualeno.business.net.common.ResponseBody
import io.reactivex.Flowable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * An API error goes to the view first, then to the app's error callback; when neither takes it the
 * user sees its message.
 */
@RunWith(RobolectricTestRunner::class)
class WSCNSubscriberTest {

    private val seen = mutableListOf<String>()

    /**
     * An inner class so the stub can write into the test's seen list; claims is what onApiError
     * returns, and onError always declines.
     */
    private inner class View(private val claims: Boolean) : IView {
        override fun onApiError(code: Int, msg: String): Boolean {
            seen.add("view $code")
            return claims
        }

        override fun onError(throwable: Throwable): Boolean {
            seen.add("view error")
            return false
        }
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Trampoline keeps every step on the test thread, so seen is complete as soon as
        // subscribeWithView returns.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        ApiExceptionFactory.errorCallback = null
    }

    private fun reply(code: Int, message: String) = Flowable.just(ResponseBody<String>().also {
        it.code = code
        it.message = message
        // data is always "payload", so a success appears in seen as "data payload".
        it.data = "payload"
    }).toWscnResponse()

    @Test
    fun successReachesOnNextAndErrorsGoViewThenCallbackThenToast() {
        reply(Code.successCode, "ok").subscribeWithView(View(false)) { seen.add("data $it") }
        assertEquals(listOf("data payload"), seen)

        seen.clear()
        // A claiming view receives the error, and onNext is not called.
        reply(40100, "expired").subscribeWithView(View(true)) { }
        assertEquals(listOf("view 40100"), seen)

        seen.clear()
        ApiExceptionFactory.registerErrorCallback(object : ApiExceptionFactory.ApiErrorCallback {
            override fun handleApiError(code: Int, exception: ApiException): Boolean {
                seen.add("app $code")
                return true
            }
        })
        // The view declines, so the registered callback is asked next and claims the error.
        reply(40100, "expired").subscribeWithView(View(false)) { }
        assertEquals(listOf("view 40100", "app 40100"), seen)

        seen.clear()
        ApiExceptionFactory.errorCallback = null
        reply(50000, "busy").subscribeWithView(View(false)) { }
        // Runs work posted to the main looper before the toast is read.
        ShadowLooper.idleMainLooper()
        // With no callback, the view's onError follows its onApiError, and the server's message
        // reaches the user as a toast.
        assertEquals(listOf("view 50000", "view error"), seen)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("busy"))
    }
}
