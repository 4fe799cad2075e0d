package com.qualeno.business.net

import com.qualeno.business.net.common.CompatErrCode
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.toutiao.api.ToutiaoApi
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's API through the servers' stand-in: a Retrofit interface built by ApiFactory on the main
 * slot's URL, its answer unwrapped from the {code, message, data} envelope by WSCNRespFlow.
 */
@RunWith(RobolectricTestRunner::class)
class WSCNRespFlowTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    private fun headlines() = ApiFactory.create(ToutiaoApi::class.java).getHeadlineList(null, 20)
            .lift(WSCNRespFlow()).test()

    @Test
    fun listComesOutOfTheEnvelope() {
        server.data("GET /xgb/v2/topNews/list", """{"items":[{"id":"7","title":"A"},{"id":"8","title":"B"}],"next_mark":"m2"}""")

        val page = headlines().assertNoErrors().values().single()

        assertEquals(listOf("A", "B"), page.items.map { it.title })
        assertEquals("m2", page.nextMark)
        val sent = server.await("GET /xgb/v2/topNews/list").requestUrl
        assertEquals("20", sent.queryParameter("limit"))
        assertNull(sent.queryParameter("mark"))
    }

    @Test
    fun otherCodesBecomeApiException() {
        // an unknown code keeps the server's message; a known one gets the app's own text
        server.error("GET /xgb/v2/topNews/list", 444, "stale")
        val unknown = headlines().errors().single() as ApiException
        assertEquals(444, unknown.errorCode)
        assertEquals("stale", unknown.errorMsg)

        server.error("GET /xgb/v2/topNews/list", CompatErrCode.ECodeForbidden, "forbidden")
        val known = headlines().errors().single() as ApiException
        assertEquals(CompatErrCode.ECodeForbidden, known.errorCode)
        assertEquals("禁止请求", known.errorMsg)
    }
}
