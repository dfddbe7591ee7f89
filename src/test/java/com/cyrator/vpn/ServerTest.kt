/*
 * Tests the app's network side from end to end: the main and account screens after login, the
 * config download, the fallbacks when the server is dead or answers oddly, HttpClient's GET, and
 * the splash ad. Some tests read NodeServer.DATA_FILE for their expected values. Others use
 * throwaway loopback servers made by serve; each is listed in servers and stopped after every test
 * by stopServers. closedPort gives an address that refuses connections, and thrownByThreadsOf
 * gathers what the request threads started by a block throw. The test that points vpn.server.url
 * elsewhere and clears VpnNetInterface.instance puts both back in a finally.
 */
package com.cyrator.vpn

import android.app.Activity
import android.content.ComponentName
import android.widget.TextView
import app.ads.AdMobController
import app.api.ApiServer
import app.config.main.util.ConfigUtil
import app.user.UserInfoHolder
import app.util.AppHelper
import app.vpn.proxy.VpnMainViewModel
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.activity.SpeedVpnMyAccountActivity
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.niublityapp.vpn.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.VpnNetInterface
import com.valtavo.sdk.net.bean.IpPositionInfo
import com.valtavo.sdk.net.bean.NodeInfo
import com.valtavo.sdk.userInfo.UserInfo
import net.jalvovia.client.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.util.ReflectionHelpers
import server.NodeServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.nio.file.Files
import java.time.LocalDate
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(AppTestRunner::class)
class ServerTest : AppTest() {

    @Test
    fun mainScreenLogsInForMyAccountsValidDateAndGetsTheIpPosition() {
        // commit writes the VIP flag synchronously, so it is stored before the main screen is
        // started.
        app.getSharedPreferences("share_dta_sp", 0).edit().putBoolean("KEY_IS_VIP", true).commit()
        val main = start(SpeedVpnMainActivity::class.java)
        val position = VpnMainViewModel().ipPositionLiveData
        // userInfo is private to the activity and is read by reflection; the test goes on only
        // once both the user and the IP position have arrived.
        waitUntil { ReflectionHelpers.getField<UserInfo?>(main, "userInfo") != null && position.value != null }
        assertTrue(UserInfoHolder.getInstance().userInfo.token.isNotEmpty())
        assertEquals("US", AppHelper.getChannel())
        assertEquals("127.0.0.1 US", "${position.value!!.ip} ${position.value!!.country}")

        // Tapping the account row should open the account screen, which startNext returns.
        tap(main.findViewById(R.id.ll_account))
        val account = startNext(SpeedVpnMyAccountActivity::class.java)
        // nodes.json gives a new user 7 days.
        assertEquals(LocalDate.now().plusDays(7).toString(), account.findViewById<TextView>(R.id.tv_valid_date).text)
    }

    @Test
    fun aNewerAnnouncedConfigIsDownloadedOverHttpsForTheNextConnect_theSameVersionIsNotFetchedAgain() {
        val data = JsonParser.parseString(Files.readString(NodeServer.DATA_FILE)).asJsonObject
        // The served config is kept as an array of lines; joining them with a newline after each
        // one gives the text expected back. For example, ["a", "b"] gives "a\nb\n".
        val served = data["config"].asJsonArray.joinToString("\n", postfix = "\n") { it.asString }
        VpnHelper.getInstance().login {}
        waitUntil { AppHelper.getOpvnVersion() == data["configVersion"].asString }
        assertEquals(served, ConfigUtil.getConfig())

        // Overwriting the stored config with a marker makes any later download of the same version
        // visible, because it would replace "held".
        app.getSharedPreferences("app_helper", 0).edit().putString("opvn_config", "held").commit()
        // The callback records the thread it runs on. Joining that thread and then sleeping 500 ms
        // gives any fetch that getIpPosition starts time to overwrite the marker before the check.
        var asked: Thread? = null
        VpnHelper.getInstance().getIpPosition { asked = Thread.currentThread() }
        waitUntil { asked != null }
        asked!!.join()
        Thread.sleep(500)
        assertEquals("held", ConfigUtil.getConfig())
    }

    @Test
    fun deadServerOrOddAnswersGiveTheSavedNodeListNoUserAndNoPosition() {
        // This saved list is what every failing case must return: the country, region and first
        // child id give "jp Tokyo 5".
        val saved = CountryNode().apply {
            country = "jp"
            region = "Tokyo"
            type = 1
            child = listOf(NodeInfo().apply { id = 5; ip = "127.0.1.5"; port = 1194 })
        }
        AppHelper.saveNodeList(Gson().toJson(listOf(saved)))
        // There are three failures: a port nothing listens on, a server whose bodies are all
        // empty, and one that answers POST with empty data and everything else with "busy", which
        // is not JSON.
        val cases = mapOf(
            "dead" to "http://127.0.0.1:${closedPort()}",
            "empty bodies" to serve { "" },
            "empty data, a node list that is no JSON" to serve { if (it.requestMethod == "POST") """{"data":""}""" else "busy" })
        val url = System.getProperty("vpn.server.url")
        val net = VpnNetInterface.instance
        for ((name, server) in cases) try {
            System.setProperty("vpn.server.url", server)
            // The instance is cleared for each case; the finally puts the original back.
            VpnNetInterface.instance = null
            var nodes: List<CountryNode>? = null
            // The user starts as a non-null value, so assertNull below passes only if login's
            // callback actually ran with null. Likewise, nodes!! throws if the node callback never
            // ran.
            var user: UserInfo? = UserInfo()
            var position: IpPositionInfo? = null
            val thrown = thrownByThreadsOf {
                VpnHelper.getInstance().getNodeList(false) { nodes = it }
                VpnHelper.getInstance().login { user = it }
                VpnHelper.getInstance().getIpPosition { position = it }
            }
            // The case name is the message, so a failure says which server caused it.
            assertEquals(name, emptyList<Throwable>(), thrown)
            assertEquals(name, listOf("jp Tokyo 5"), nodes!!.map { "${it.country} ${it.region} ${it.child[0].id}" })
            assertNull(name, user)
            assertNull(name, position)
        } finally {
            System.setProperty("vpn.server.url", url)
            VpnNetInterface.instance = net
        }
    }

    @Test
    fun httpClientGetSendsItsParamsAndAnswersTheBody_aReportedLatencyShowsInTheNextList() {
        ApiServer.getInstance().reportNodeState(1, 102, 60)
        val list = Gson().fromJson(ApiServer.getInstance().getNodeList("device", "en", false, false), Array<CountryNode>::class.java)
        // The node the latency was reported for is expected to come back as "uk", with 60 as its
        // latency.
        assertEquals(60, list.single { it.country == "uk" }.latency)
    }

    @Test
    fun httpClientGetEncodesItsParamsAddsNoneForNullValues_callsForOneUrlAtOnceAllGetItsAnswer() {
        // Each request waits 300 ms, and then its raw query is split into decoded name-value
        // pairs. An unescaped & in the value would split it into q="a b" and c="d#e", so the first
        // assertion holds only if the client escapes &, = and #.
        val server = serve { ex ->
            Thread.sleep(300)
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            // A missing q answers "none", which shows that a null value adds no parameter.
            query["q"] ?: "none"
        }
        val client = HttpClient.create()
        assertEquals("a b&c=d#e", client.get("$server/echo", "q", "a b&c=d#e"))
        assertEquals("none", client.get("$server/echo", "q", null))

        val answers = Collections.synchronizedList(mutableListOf<String?>())
        // Six callers start 20 ms apart, all within the server's 300 ms delay, so their calls to
        // the same URL overlap. Each one must still get "shared".
        val callers = List(6) { Thread { answers.add(client.get("$server/echo", "q", "shared")) } }
        callers.forEach { it.start(); Thread.sleep(20) }
        callers.forEach { it.join() }
        assertEquals(List(6) { "shared" }, answers)
    }

    @Test
    fun httpClientGetAnswersNullAtOnceFromADeadAddress() {
        // The port was free a moment ago and is now closed, so connecting to it is refused.
        val dead = "http://127.0.0.1:${closedPort()}/node/list"
        repeat(30) {
            // Each try uses a fresh client with a 2 s read timeout and must return null in under 1
            // s. So a refused connection must not wait for the read timeout.
            val client = HttpClient.create().apply { readTimeout = 2_000 }
            val start = System.currentTimeMillis()
            assertNull(client.get(dead, "try", it))
            val millis = System.currentTimeMillis() - start
            assertTrue("try $it took $millis ms", millis < 1_000)
        }
    }

    @Test
    fun splashAdShowsThenStartsTheScreen_withoutAnAdItAnswersFalse() {
        val splash = start(Activity::class.java)
        val main = ComponentName(app, SpeedVpnMainActivity::class.java)
        var runs = 0
        // With an ad available, showSplashAd answers true and runs the callback. After idling, the
        // main screen is next and the splash is finishing.
        assertTrue(AdMobController.getInstance().showSplashAd(splash, main) { runs++ })
        idle()
        assertTrue(runs > 0)
        assertEquals(main, nextActivity(SpeedVpnMainActivity::class.java).component)
        assertTrue(splash.isFinishing)

        // A new process, whose app-open ad fails to load at App start.
        ReflectionHelpers.setField(AdMobController.getInstance(), "appOpenAd", null)
        MobileAds.failLoads = true
        AdMobController.getInstance().init(app)
        idle()
        // With appOpenAd cleared and loads failing, there is no ad, so showSplashAd must answer
        // false.
        assertFalse(AdMobController.getInstance().showSplashAd(start(Activity::class.java), main) { runs++ })
    }

    private fun closedPort() = ServerSocket(0).use { it.localPort }

    /**
     * Every server made by serve is kept here, so that stopServers can stop it after each test.
     */
    private val servers = mutableListOf<HttpServer>()

    /** A server on 127.0.0.1 that answers every request with 200 and the body [answer] gives. */
    private fun serve(answer: (HttpExchange) -> String): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The context "/" matches every path, so any URL on this server gets the answer.
        server.createContext("/") { ex ->
            ex.requestBody.readAllBytes()
            val body = answer(ex).toByteArray()
            // A length of -1 tells HttpServer that there is no body; 0 would mean a chunked body.
            ex.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // The default executor runs handlers one at a time. A cached pool lets the overlapping
        // callers in the concurrency test be served in parallel.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        servers.add(server)
        return "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServers() = servers.forEach { it.stop(0) }

    /** Runs [block], waits for the request threads it started and gives what they threw. */
    private fun thrownByThreadsOf(block: () -> Unit): List<Throwable> {
        // Uncaught exceptions arrive from many threads at once, so the list is synchronized.
        val thrown = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            // This snapshot lets the threads that block starts be told apart from threads that
            // already existed.
            val before = Thread.getAllStackTraces().keys
            // Afterwards, new threads named "Thread-…" (the default names of plain Thread objects)
            // are each joined for up to 10 s; other new threads are not waited on.
            block()
            (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("Thread-") }.forEach { it.join(10_000) }
        } finally {
            // The previous handler is put back even if block throws, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        return thrown
    }
}
