/*
 * Checks the server list screen: its free and premium tabs, the colours of each row's usage and
 * latency, the refresh dialog and the help panel. It also checks what picking a free or premium
 * server does on the main screen. Most tests reach the list through openList, which waits for the
 * main screen's country list and taps its selector. Rows are read through rows, which idles one
 * frame and takes the RecyclerView's laid-out children. describe turns a row into one string of
 * flag, text and colour letter, so a whole tab is compared in a single assertEquals.
 */
package com.cyrator.vpn

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.dialog.loading.LoadingDialog
import app.util.AppHelper
import app.vpn.nodes.fragment.FreeServerFragment
import app.vpn.proxy.VpnMainViewModel
import app.vpn.util.SharedPrefs
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.activity.SpeedVpnNodeActivity
import com.cyrator.vpn.ui.activity.SpeedVpnPayActivity
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.niublityapp.vpn.R
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.bean.NodeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class NodeListTest : AppTest() {

    @Test
    fun serverListIsSplitIntoFreeAndPremiumTabsWithColouredRows() {
        val list = openList(start(SpeedVpnMainActivity::class.java))
        val tabs = list.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(app.resources.getStringArray(R.array.changeServerTitles).toList(),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // usage >= 50 % and latency >= 200 ms are yellow (Y), lower ones green (G)
        assertEquals(listOf("us: us New York(2) 39% G 120ms G", "de: de Frankfurt(2) 67% Y 210ms Y",
            "jp: jp Tokyo(1) 55% Y 150ms G", "br: br Sao Paulo(1) 20% G 310ms Y"), rows(list, R.id.rv_free).map(::describe))
        // Following the rule above, de at 67 % and 210 ms is yellow twice, and jp at 55 % is
        // yellow but green at 150 ms. On the premium tab, ca at exactly 50 % and us Los Angeles at
        // exactly 200 ms are yellow, so each limit counts as reached.
        val premium = rows(list, R.id.rv_premium).map(::describe)
        assertEquals(listOf("sg: sg Singapore(1) 80% Y 240ms Y", "ca: ca Toronto(2) 50% Y 160ms G",
            "us: us Los Angeles(1) 30% G 200ms Y"), premium.drop(1))
        // The first premium row is compared only up to its usage colour; its latency text and
        // colour are not checked.
        assertTrue(premium[0].startsWith("uk: uk London(2) 20% G "))
    }

    @Test
    fun refreshShowsItsLoadingDialogUntilTheListIsShown() {
        val list = start(SpeedVpnNodeActivity::class.java)
        assertEquals(0, rows(list, R.id.rv_free).size)
        // A click without the idle a tap ends with, in which the list may already arrive.
        clearClickDebounce()
        list.findViewById<View>(R.id.iv_refresh).performClick()
        // Taken before any idle, the latest dialog must be the LoadingDialog and already showing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        waitUntil(LIST_WAIT) { !dialog.isShowing }
        // Both tabs hold four rows once the dialog has closed, so the dialog stays up until the
        // list is in place.
        assertEquals(4, rows(list, R.id.rv_free).size)
        assertEquals(4, rows(list, R.id.rv_premium).size)
    }

    @Test
    fun helpPanelStaysHiddenOnceDismissed() {
        val first = start(SpeedVpnNodeActivity::class.java)
        val help = first.findViewById<View>(R.id.rl_help)
        assertEquals(View.VISIBLE, help.visibility)
        tap(first.findViewById(R.id.btn_get))
        assertEquals(View.GONE, help.visibility)
        tap(first.findViewById(R.id.iv_back))
        // destroyFinished clears the closed screen, so the next start builds a new one that must
        // read the dismissal back.
        destroyFinished()
        assertEquals(View.GONE, start(SpeedVpnNodeActivity::class.java).findViewById<View>(R.id.rl_help).visibility)
    }

    @Test
    fun freePickShowsAnInterstitialThenTheMainScreenConnects_alsoWhenNoAdLoads() {
        val main = start(SpeedVpnMainActivity::class.java)
        // The ad loaded at App start is shown on the first pick; its reload fails, so the second
        // pick gets no ad, from AdMob nor from Audience Network.
        MobileAds.failLoads = true
        AudienceNetworkAds.failLoads = true
        for ((row, nodeId) in listOf(0 to 1L, 2 to 5L)) {
            val list = openList(main)
            // Rows 0 and 2 of the free tab are expected to dial nodes 1 and 5.
            tap(rows(list, R.id.rv_free)[row])
            val dialog = ShadowDialog.getLatestDialog()
            // When the tap's idle ends, the loading dialog has closed and the list is finishing,
            // with or without an ad.
            assertTrue(dialog is LoadingDialog && !dialog.isShowing)
            assertTrue(list.isFinishing)
            assertConnecting(main, nodeId)
            tap(main.findViewById(R.id.rl_connect_status)) // cancels, so the next pick dials anew
        }
    }

    @Test
    fun aShorterListAfterAPickTakesAClickOnItsFirstRow() {
        val list = openList(start(SpeedVpnMainActivity::class.java))
        tap(rows(list, R.id.rv_free)[3])
        val shorter = CountryNode().apply {
            country = "us"
            region = "Ohio"
            child = listOf(NodeInfo().apply { id = 1; ip = "127.0.1.1"; port = 1194 })
        }
        // Row 3 of a four-row list was just picked. The list is now replaced by one with a single
        // country, and a tap on its row 0 must still check that country.
        list.supportFragmentManager.fragments.filterIsInstance<FreeServerFragment>().single().setNodes(listOf(shorter))
        tap(rows(list, R.id.rv_free)[0])
        assertTrue(shorter.check)
    }

    @Test
    fun premiumPickAsksForVipFirst_withVipTheMainScreenConnects() {
        val main = start(SpeedVpnMainActivity::class.java)
        val list = openList(main)
        tap(rows(list, R.id.rv_premium)[2])
        // Without VIP the premium pick only shows this toast and opens the pay screen, and the
        // list stays open.
        assertEquals(app.getString(R.string.please_purchase_vip_first), ShadowToast.getTextOfLatestToast())
        nextActivity(SpeedVpnPayActivity::class.java)
        assertFalse(list.isFinishing)
        tap(list.findViewById(R.id.iv_back))

        // With KEY_IS_VIP true, the same premium row closes the list and dials node 104.
        SharedPrefs.getInstance().putValue(app, "KEY_IS_VIP", true)
        val vipList = openList(main)
        tap(rows(vipList, R.id.rv_premium)[2])
        assertTrue(vipList.isFinishing)
        assertConnecting(main, 104L)
    }

    @Test
    fun savedNodeIsRestoredOnEachNewMainScreen() {
        val saved = CountryNode().apply {
            country = "sg"
            region = "Marina Bay"
            child = listOf(NodeInfo().apply { id = 103; ip = "127.0.2.3"; port = 1194 })
        }
        // The saved node is stored as the Gson JSON of a single CountryNode.
        AppHelper.saveSelectedNodeList(Gson().toJson(saved))
        // a list this process got earlier, with no country selected; no random one replaces the saved
        VpnMainViewModel.countryList.value = listOf(CountryNode().apply { country = "us"; region = "Ohio" })
        fun assertShowsSaved(main: SpeedVpnMainActivity) {
            waitUntil(LIST_WAIT) { !VpnMainViewModel.countryList.value.isNullOrEmpty() } // the server's list does not replace it
            assertEquals("sg Marina Bay", main.findViewById<TextView>(R.id.tv_country).text.toString())
            assertEquals(R.drawable.sg, flag(main.findViewById(R.id.iv_proxy_county_icon)))
        }
        val first = start(SpeedVpnMainActivity::class.java)
        assertShowsSaved(first)
        // left, then opened again while the process lives on
        first.finish()
        // The first main screen is destroyed before the second starts, so the second restores the
        // saved node on its own.
        destroyFinished()
        assertShowsSaved(start(SpeedVpnMainActivity::class.java))
    }

    /** Waits for the main screen's list from the server, then opens the server list. */
    private fun openList(main: SpeedVpnMainActivity): SpeedVpnNodeActivity {
        // Screens already finished, such as a list closed by an earlier pick, are destroyed first.
        destroyFinished()
        // The selector is tapped only after the main screen's countryList is non-empty, waiting up
        // to LIST_WAIT.
        waitUntil(LIST_WAIT) { !VpnMainViewModel.countryList.value.isNullOrEmpty() }
        tap(main.findViewById(R.id.rl_proxy_select))
        return startNext(SpeedVpnNodeActivity::class.java)
    }

    private fun assertConnecting(main: SpeedVpnMainActivity, nodeId: Long) {
        assertEquals(app.getString(R.string.connecting), main.findViewById<TextView>(R.id.tv_connection_status).text)
        assertEquals(nodeId, VpnHelper.getInstance().connectNode.id)
    }

    /** The rows a tab shows after the next frame. */
    private fun rows(list: SpeedVpnNodeActivity, id: Int): List<View> {
        // 100 ms of idle lets the RecyclerView lay out. childCount covers only laid-out rows, so
        // rows past the visible area would be missing.
        idle(100)
        val view = list.findViewById<RecyclerView>(id)
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    private fun describe(row: View): String {
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // Any colour other than the two expected ones becomes "?", so a wrong colour still gives a
        // readable mismatch.
        fun colour(id: Int) = when (row.findViewById<TextView>(id).currentTextColor) {
            ContextCompat.getColor(app, R.color.color_ECDE13) -> "Y"
            ContextCompat.getColor(app, R.color.color_169554) -> "G"
            else -> "?"
        }
        // The flag is named by its drawable's resource entry, such as "sg" for R.drawable.sg.
        val flag = app.resources.getResourceEntryName(flag(row.findViewById(R.id.iv_country_icon)))
        return "$flag: ${text(R.id.tv_country)} ${text(R.id.tv_usage)} ${colour(R.id.tv_usage)} " +
            "${text(R.id.tv_latency)} ${colour(R.id.tv_latency)}"
    }

    /**
     * Robolectric's shadow records the resource ID a drawable was created from, so flags are
     * compared by ID.
     */
    private fun flag(view: ImageView) = shadowOf(view.drawable).createdFromResId

    companion object {
        /** How long the main screen may take to get the list from the server. */
        const val LIST_WAIT = 10_000L
    }
}
