package com.cyrator.vpn

import android.app.Activity
import android.content.ComponentName
import app.ads.AdMobController
import app.api.ApiServer
import app.user.UserInfoHolder
import app.util.AppHelper
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.VpnNetInterface
import com.valtavo.sdk.net.bean.IpPositionInfo
import com.valtavo.sdk.net.bean.NodeInfo
import com.valtavo.sdk.userInfo.UserInfo
import net.jalvovia.client.HttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.util.ReflectionHelpers
import java.net.ServerSocket

@RunWith(AppTestRunner::class)
class ServerTest : AppTest() {

    @Test
    fun loginAnswersTheServersUserAndIpPositionTheCallersAddress() {
        var user: UserInfo? = null
        VpnHelper.getInstance().login { user = it }
        waitUntil { user != null }
        assertTrue(user!!.id > 0 && user!!.token.isNotEmpty())
        assertEquals("US", user!!.country)
        assertSame(user, UserInfoHolder.getInstance().userInfo)
        assertEquals("US", AppHelper.getChannel())

        var position: IpPositionInfo? = null
        VpnHelper.getInstance().getIpPosition { position = it }
        waitUntil { position != null }
        assertEquals("127.0.0.1", position!!.ip)
        assertEquals("US", position!!.country)
    }

    @Test
    fun deadServerGivesTheSavedNodeListAndNoUser() {
        val saved = CountryNode().apply {
            country = "jp"
            region = "Tokyo"
            type = 1
            child = listOf(NodeInfo().apply { id = 5; ip = "127.0.1.5"; port = 1194 })
        }
        AppHelper.saveNodeList(Gson().toJson(listOf(saved)))
        val url = System.getProperty("vpn.server.url")
        val net = VpnNetInterface.instance
        try {
            System.setProperty("vpn.server.url", "http://127.0.0.1:${closedPort()}")
            VpnNetInterface.instance = null
            var nodes: List<CountryNode>? = null
            VpnHelper.getInstance().getNodeList(false) { nodes = it }
            waitUntil { nodes != null }
            assertEquals(listOf("jp Tokyo 5"), nodes!!.map { "${it.country} ${it.region} ${it.child[0].id}" })

            var answered = false
            var user: UserInfo? = UserInfo()
            VpnHelper.getInstance().login { user = it; answered = true }
            waitUntil { answered }
            assertNull(user)
        } finally {
            System.setProperty("vpn.server.url", url)
            VpnNetInterface.instance = net
        }
    }

    @Test
    fun httpClientGetSendsItsParamsAndAnswersTheBody_aReportedLatencyShowsInTheNextList() {
        ApiServer.getInstance().reportNodeState(1, 102, 60)
        val list = Gson().fromJson(ApiServer.getInstance().getNodeList("device", "en", false, false), Array<CountryNode>::class.java)
        assertEquals(60, list.single { it.country == "uk" }.latency)
    }

    @Test
    fun httpClientGetAnswersNullAtOnceFromADeadAddress() {
        val dead = "http://127.0.0.1:${closedPort()}/node/list"
        repeat(30) {
            val client = HttpClient.create().apply { readTimeout = 2_000 }
            val start = System.currentTimeMillis()
            assertNull(client.get2(dead, "try", it))
            val millis = System.currentTimeMillis() - start
            assertTrue("try $it took $millis ms", millis < 1_000)
        }
    }

    @Test
    fun splashAdShowsThenStartsTheScreen_withoutAnAdItAnswersFalse() {
        val splash = start(Activity::class.java)
        val main = ComponentName(app, SpeedVpnMainActivity::class.java)
        var runs = 0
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
        assertFalse(AdMobController.getInstance().showSplashAd(start(Activity::class.java), main) { runs++ })
    }

    private fun closedPort() = ServerSocket(0).use { it.localPort }
}
