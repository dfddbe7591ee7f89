/*
 * Checks rules the app keeps outside any screen. It covers when an announced config version is
 * taken, and that the shipped config is kept until a download succeeds. It also covers how
 * selecting a node marks and saves it, and which apps are proxied outside global mode.
 */
package com.cyrator.vpn

import app.config.main.util.ConfigUtil
import app.util.AppHelper
import app.vpn.proxy.VpnMainViewModel
import com.google.gson.Gson
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.bean.NodeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class RulesTest : AppTest() {

    @Test
    fun configUpdateIsTakenOnlyWhenTheAnnouncedVersionIsNewer() {
        assertTrue(AppHelper.setUpdateInfo("1.9", "https://cfg.example/1.9"))
        // Versions compare number by number. As decimals 1.10 equals 1.1, and as text "1.10" sorts
        // before "1.9", yet 10 > 9 makes it newer.
        assertTrue("1.10 is newer than 1.9", AppHelper.setUpdateInfo("1.10", "https://cfg.example/1.10"))
        assertFalse(AppHelper.setUpdateInfo("1.10", "https://cfg.example/1.10"))
        // 1.2 is older than 1.10 because 2 < 10, though the text "1.2" sorts after "1.10".
        assertFalse(AppHelper.setUpdateInfo("1.2", "https://cfg.example/1.2"))
        assertFalse(AppHelper.setUpdateInfo("", ""))
        assertEquals("1.10", AppHelper.getUpdateVersion())
        // Announcing a version does not set the config's own version, which stays empty.
        assertEquals("", AppHelper.getOpvnVersion())
    }

    @Test
    fun shippedConfigIsUsedUntilADownloadSucceeds() {
        val shipped = ConfigUtil.getConfig()
        // VpnHelper.start_vpn writes the node's address after the last "remote" before the first "udp".
        assertTrue(shipped.indexOf("remote") in 0 until shipped.indexOf("udp"))
        AppHelper.setUpdateInfo("7", "https://cfg.example/7")
        AppHelper.saveOpvnConfig("")
        assertEquals("a failed download keeps the config held", shipped, ConfigUtil.getConfig())
        assertEquals("", ConfigUtil.getOpvnVersion())
    }

    @Test
    fun selectingANodeChecksOnlyItAndSavesItsCountry() {
        fun node(id: Long) = NodeInfo().apply { this.id = id; country = "de"; ip = "127.0.3.$id"; check = true }
        val us = CountryNode().apply { country = "us"; region = "Ohio"; child = listOf(node(1), node(2)) }
        val de = CountryNode().apply { country = "de"; region = "Berlin"; child = listOf(node(3), node(4)) }
        assertNull(AppHelper.loadSelectedNodeList())
        // All four nodes start checked. Selecting id 4 must uncheck the other three and mark only
        // de, the country holding it.
        VpnMainViewModel().selectNode(listOf(us, de), 4)
        assertEquals(listOf(false, false, false, true), (us.child + de.child).map { it.check })
        assertEquals(listOf(false, true), listOf(us.check, de.check))
        // The save may land after selectNode returns, so the test waits for it.
        waitUntil { AppHelper.loadSelectedNodeList() != null }
        val saved = Gson().fromJson(AppHelper.loadSelectedNodeList(), CountryNode::class.java)
        assertEquals("Berlin", saved.region)
        assertEquals(4L, saved.child.single { it.check }.id)
    }

    @Test
    fun proxyAppsOutsideGlobalModeAreTheChosenOnesButThisApp_alsoAfterARestart() {
        val helper = VpnHelper.getInstance()
        assertEquals("global mode: every launcher app but this one", emptySet<String>(),
            helper.realProxyApp.filter { it == app.packageName }.toSet())
        helper.setGlobalMode(false)
        helper.setProxyApp(mutableListOf("com.example.mail", app.packageName, "com.example.maps"))
        // The app's own package is dropped from the chosen list, leaving the two others.
        assertEquals(setOf("com.example.mail", "com.example.maps"), helper.realProxyApp)

        // Stopping the helper's thread and clearing the instance makes getInstance build a new
        // helper, which init must fill from what was stored.
        helper.thread.interrupt()
        VpnHelper.instance = null
        VpnHelper.getInstance().init(app)
        assertEquals(setOf("com.example.mail", "com.example.maps"), VpnHelper.getInstance().realProxyApp)
    }
}
