/*
 * Drives the trading screens under Robolectric against answers registered on the rule's server,
 * with an account signed in and a trading token saved before each test. openEntry routes the
 * /trade link and builds the entry activity from the started intent. It checks that the token
 * check carried the saved token, then waits until the entry has started its next screen and is
 * finishing. That next intent decides which screen a test builds. TransactionPreference is shared
 * state: setUp writes its token, and tests read it back after each step.
 */
package com.qualeno.meepo.transaction.activity

import android.accounts.Account
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.os.bundleOf
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.account.utils.KeyParams
import com.qualeno.meepo.R
import com.qualeno.meepo.transaction.TransContext
import com.qualeno.meepo.transaction.TransUrl
import com.qualeno.meepo.transaction.business.TransactionPresenter
import com.qualeno.meepo.transaction.utils.TransactionPreference
import com.qualeno.meepo.transaction.utils.WebUrl
import com.qualeno.meepo.transaction.view.TransactionStockListView
import com.qualeno.meepo.transaction.web.BaoerTransactionWebView
import com.qualeno.meepo.transaction.web.TransactionJsBridge
import com.qualeno.robin.Router
import com.qualeno.standin.StandIn
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Trading (/trade) for a signed-in user with a trading token: the token checked, the home's tokens renewed and
 * its funds and holdings shown, and no holdings once a reload finds none left; a refused token leads to the trading
 * sign-in page, whose bridge hands a new token back; a failing home says so; /trade/openaccount shows the
 * account-opening page.
 */
@RunWith(RobolectricTestRunner::class)
class TradingTest {

    @get:Rule
    val server = StandIn()

    /**
     * Robolectric's application; its shadow records every activity the code under test starts.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        com.qualeno.meepo.account.AccountManager.init(app)
        TransContext.init(app)
        val account = Account("Amy", KeyParams.packageName)
        // The user id 7 signed in here is the baoer_user_id the token renewal is expected to
        // carry.
        AccountAdmin.login(account, null, bundleOf(KeyParams.userIdKey to "7", KeyParams.mobileKey to "13800000000"))
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
        // trade-1 is expected in the check request's stock-token header and in the home request's
        // stock-token query; the refused-token test expects it cleared to an empty string.
        TransactionPreference.getInstance().saveAccessToken("trade-1")
    }

    /**
     * Polls done, running due main-looper tasks and then sleeping 5 ms so answers from network
     * threads can be posted; it stops at the first true result or after 10 000 ms and returns
     * quietly, so the caller's next assertion reports a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Robolectric removes each intent it hands out, so every call consumes one and returns null
     * when none is pending.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    private fun openEntry(): Intent {
        Router.build("https://xuangubao.cn/trade").go()
        // The routed link started the entry activity; its intent is popped and used to build it.
        val entry = Robolectric.buildActivity(TransactionInitActivity::class.java, next()).setup().get()
        assertEquals("trade-1", server.await("GET /user/check/token").getHeader("stock-token"))
        var started: Intent? = null
        // The next screen starts only after the check answer is handled on the main thread, so the
        // loop polls; the lambda keeps the intent because next() has already consumed it.
        idleUntil { started = next(); started != null }
        assertTrue(entry.isFinishing)
        // Throws a NullPointerException if nothing was started within the ten seconds.
        return started!!
    }

    @Test
    fun homeShowsFundsAndHoldingsWithRenewedTokens() {
        // All three answers are registered before the entry opens, since opening it and then the
        // main screen sends the check, renewal and home requests.
        server.raw("GET /user/check/token", """{"code":200}""")
        server.raw("GET /user/reget/token", """{"code":200,"data":{"readToken":"read-2","writeToken":"write-2","ttl":"3600"}}""")
        server.raw("GET /transation/home", """{"code":200,"data":{"funds":{"todayProfit":"12.5","mktVal":"3000"},
            "stock":[{"secuName":"浦发银行","mktQty":300,"currPrice":10,"profitLose":"12.5","profitLosePercentage":"4.3"}]}}""")
        val intent = openEntry()
        assertEquals(TransactionMainActivity::class.java.name, intent.component!!.className)

        val home = Robolectric.buildActivity(TransactionMainActivity::class.java, intent).setup().get()
        val reget = server.await("GET /user/reget/token").requestUrl!!
        assertEquals("7", reget.queryParameter("baoer_user_id"))
        assertEquals("trade-1", server.await("GET /transation/home").requestUrl!!.queryParameter("stock-token"))
        val name = { home.findViewById<TextView>(R.id.stock_name)?.text?.toString() }
        // Waits for both the holding row and the renewed read token, which come from two separate
        // requests.
        idleUntil { name() == "浦发银行" && TransactionPreference.getInstance().accessToken == "read-2" }
        assertEquals("浦发银行", name())
        // todayProfit 12.5 must be shown signed and to two decimals: +12.50.
        assertEquals("+12.50", home.findViewById<TextView>(R.id.txt_today_profit).text.toString())
        assertEquals("read-2", TransactionPreference.getInstance().accessToken)
        // The renewed read token must also be written as the stock-read-token cookie for the web
        // host.
        assertTrue(CookieManager.getInstance().getCookie(TransUrl.getWebHost()).contains("stock-read-token=read-2"))

        home.findViewById<TextView>(R.id.txt_trade).performClick()
        // Tapping trade starts a web screen whose url extra is the trade page.
        assertEquals(WebUrl.URL_TRADE.url, next()!!.getStringExtra("url"))
    }

    @Test
    fun homeReloadedWithNoHoldingsLeftShowsNone() {
        // First answer: one holding; it is replaced with an empty list before the second load.
        server.raw("GET /transation/home", """{"code":200,"data":{"funds":{"todayProfit":"12.5","mktVal":"3000"},
            "stock":[{"secuName":"浦发银行","mktQty":300,"currPrice":10,"profitLose":"12.5","profitLosePercentage":"4.3"}]}}""")
        val home = Robolectric.buildActivity(TransactionMainActivity::class.java).setup().get()
        val holdings = home.findViewById<TransactionStockListView>(R.id.stock_list)
        // Waits for the first row, so the later zero-row check cannot pass before anything was
        // shown.
        idleUntil { holdings.childCount > 0 }
        server.raw("GET /transation/home", """{"code":200,"data":{"funds":{"todayProfit":"0","mktVal":"0"},"stock":[]}}""")
        // A new presenter bound to the same activity loads home again, and its result must reach
        // the same stock list view.
        TransactionPresenter(home).loadHome()
        // Requiring two recorded requests keeps the wait from ending on the state before the
        // reload.
        idleUntil { server.requests("GET /transation/home").size == 2 && holdings.childCount == 0 }
        assertEquals(0, holdings.childCount)
    }

    @Test
    fun refusedTokenOpensTradingSignInWhoseBridgeSignsIn() {
        // Code 401 refuses the token, so openEntry returns the sign-in web screen's intent, and
        // the saved token must be cleared.
        server.raw("GET /user/check/token", """{"code":401}""")
        val intent = openEntry()
        assertEquals(WebUrl.URL_PA_LOGIN.url, intent.getStringExtra("url"))
        assertEquals("", TransactionPreference.getInstance().accessToken)

        val page = Robolectric.buildActivity(TransactionWebActivity::class.java, intent).setup().get()
        val webView = page.findViewById<BaoerTransactionWebView>(R.id.web_view)
        // The sign-in url is the first page the web view loads.
        assertEquals(WebUrl.URL_PA_LOGIN.url, shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("TransactionJsBridge") as TransactionJsBridge).loginSuccessful("trade-9")
        // The bridge call above, made as the page's script would make it, must save trade-9, start
        // the main screen and finish the sign-in page.
        assertEquals("trade-9", TransactionPreference.getInstance().accessToken)
        assertEquals(TransactionMainActivity::class.java.name, next()!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun failingHomeSaysSo() {
        // HTTP 500 on home; the main screen must show a toast beginning with 数据获取异常.
        server.respond("GET /transation/home", MockResponse().setResponseCode(500))
        Robolectric.buildActivity(TransactionMainActivity::class.java).setup()
        server.await("GET /transation/home")
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("数据获取异常") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据获取异常"))
    }

    @Test
    fun openAccountRouteShowsTheAccountOpeningPage() {
        // This route starts the web screen itself rather than the entry activity, so no token
        // check is answered or awaited.
        Router.build("https://xuangubao.cn/trade/openaccount").go()
        val page = Robolectric.buildActivity(TransactionWebActivity::class.java, next()).setup().get()
        // The account-opening url is a format string, and the expected page fills its placeholder
        // with 1.0.
        assertEquals(String.format(WebUrl.URL_OPEN_ACCOUNT.url, "1.0"),
                shadowOf(page.findViewById<BaoerTransactionWebView>(R.id.web_view)).lastLoadedUrl)
    }
}
