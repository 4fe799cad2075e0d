/*
 * Runs ToutiaoApi.getHeadlineList against the server rule and checks both outcomes of
 * toWscnResponse. A success envelope gives exactly one page value, and any other code gives an
 * ApiException carrying the code and a message.
 */
package com.qualeno.business.net

import com.qualeno.business.net.common.CompatErrCode
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.toutiao.api.ToutiaoApi
import com.qualeno.standin.StandIn
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's API through the servers' stand-in: a Retrofit interface built by ApiFactory on the main
 * slot's URL, its answer unwrapped from the {code, message, data} envelope by toWscnResponse (WSCNRespFlow).
 */
@RunWith(RobolectricTestRunner::class)
class WSCNRespFlowTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        // Must happen before headlines() calls ApiFactory.create, so that the interface is built
        // on this URL.
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    /** The call as screens make it: io thread, answer unwrapped and handed on on the main thread. */
    private fun headlines() = ApiFactory.create(ToutiaoApi::class.java).getHeadlineList(null, 20)
            .toWscnResponse().test().apply {
                // No scheduler is replaced here, so the request runs on a real io thread and its
                // result comes through the main looper, which Robolectric advances only when
                // idled. The loop idles the looper every 5 ms until the subscriber terminates or
                // 10 s pass.
                val end = System.currentTimeMillis() + 10_000
                while (!isTerminated && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(5)
                }
            }

    @Test
    fun listComesOutOfTheEnvelope() {
        server.data("GET /xgb/v2/topNews/list", """{"items":[{"id":"7","title":"A"},{"id":"8","title":"B"}],"next_mark":"m2"}""")

        // single() fails the test unless exactly one page was emitted.
        val page = headlines().assertNoErrors().values().single()

        assertEquals(listOf("A", "B"), page.items.map { it.title })
        assertEquals("m2", page.nextMark)
        val sent = server.await("GET /xgb/v2/topNews/list").requestUrl
        assertEquals("20", sent.queryParameter("limit"))
        // The null mark argument sends no mark parameter at all.
        assertNull(sent.queryParameter("mark"))
    }

    @Test
    fun otherCodesBecomeApiException() {
        // an unknown code keeps the server's message; a known one gets the app's own text
        server.error("GET /xgb/v2/topNews/list", 444, "stale")
        // Each headlines() call makes a new request, so it sees the error set just before it.
        val unknown = headlines().errors().single() as ApiException
        assertEquals(444, unknown.errorCode)
        assertEquals("stale", unknown.errorMsg)

        server.error("GET /xgb/v2/topNews/list", CompatErrCode.ECodeForbidden, "forbidden")
        val known = headlines().errors().single() as ApiException
        assertEquals(CompatErrCode.ECodeForbidden, known.errorCode)
        assertEquals("禁止请求", known.errorMsg)
    }
}
