/*
 * Drives the main screen's connect button through a whole connect and disconnect on the test host.
 * A tap makes the app ask for LaunchVPN. launchVpn answers Android's VPN permission request.
 * engineIntent picks the engine start that followed, and runEngine starts that OpenVPNService by
 * hand, recording its profile in engineProfile, so each test taps before it calls runEngine. The
 * checks cover the status text and icon, the countdown, the connect state, the location screen,
 * the notification and the notice shown in Simplified Chinese.
 */
package com.cyrator.vpn

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.util.AppHelper
import app.vpn.ui.NoticeDialog
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.activity.SpeedVpnServerLocationActivity
import com.cyrator.vpn.ui.service.VpnService
import com.niublityapp.vpn.R
import com.valtavo.sdk.LaunchVPN
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnHelper
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import vpn.tunnel.client.TunnelProfile
import vpn.tunnel.client.core.ConnectStatus
import vpn.tunnel.client.core.ProfileStore

@RunWith(AppTestRunner::class)
class ConnectTest : AppTest() {

    private val node = """{"country":"us","region":"New York","check":true,"child":[
        {"id":1,"country":"us","region":"New York","ip":"127.0.1.1","port":1194,"type":1,"check":true}]}"""

    /** The main screen with the saved node restored, as after an earlier pick. */
    private fun mainScreen(): SpeedVpnMainActivity {
        // Saved before the activity exists, so the pick is already stored when the screen is
        // created.
        AppHelper.saveSelectedNodeList(node)
        return start(SpeedVpnMainActivity::class.java)
    }

    /** The tunnel engine's start request that LaunchVPN made, among the services asked for. */
    private fun engineIntent(): Intent = generateSequence { shadowOf(app).nextStartedService }
        .last { it.component?.className == OpenVPNService::class.java.name && it.hasExtra(OpenVPNService.EXTRA_PROFILE_UUID) }

    /** LaunchVPN as the phone starts it, with the user answering Android's VPN permission request. */
    private fun launchVpn(allow: Boolean): LaunchVPN = startNext(LaunchVPN::class.java).also {
        // This expects VpnService.prepare to have returned a permission intent, so LaunchVPN asked
        // for it with startActivityForResult. receiveResult hands the answer to onActivityResult,
        // which starts the tunnel only on RESULT_OK.
        val ask = shadowOf(it).nextStartedActivityForResult
        shadowOf(it).receiveResult(ask.intent, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** Runs the phone's part of a connect: LaunchVPN, then the engine's service it asked for. */
    private fun runEngine(): ServiceController<OpenVPNService> {
        launchVpn(allow = true)
        // Only a start carrying a profile uuid is the tunnel start from LaunchVPN. The last one is
        // taken, so earlier OpenVPNService requests do not match.
        val intent = engineIntent()
        // The uuid is resolved through ProfileStore, so the tests can read the server and port the
        // engine was given.
        engineProfile = ProfileStore.getInstance(app).get(intent.getStringExtra(OpenVPNService.EXTRA_PROFILE_UUID))
        // startCommand delivers the recorded intent as the phone would, and idle lets the
        // resulting state changes reach the screen.
        return Robolectric.buildService(OpenVPNService::class.java, intent).create().startCommand(0, 1)
            .also { idle() }
    }

    /** The profile the engine was started with. */
    private var engineProfile: TunnelProfile? = null

    private fun SpeedVpnMainActivity.status() = findViewById<TextView>(R.id.tv_connection_status).text.toString()
    /**
     * Icons are compared by the resource id they were created from, e.g.
     * R.drawable.connection_success once connected.
     */
    private fun SpeedVpnMainActivity.image() =
        shadowOf(findViewById<ImageView>(R.id.iv_connect_status).drawable).createdFromResId

    @Test
    fun connectsToTheSavedNodeOpensTheLocationScreenAndDisconnectsOnTap() {
        val main = mainScreen()
        // With a saved node, the first tap starts connecting and the 25-second countdown.
        tap(main.findViewById(R.id.rl_connect_status))
        assertEquals(app.getString(R.string.connecting), main.status())
        assertEquals("25s", main.findViewById<TextView>(R.id.tv_count_time).text.toString())

        // Taken before the connect, so the location screen's time extra can be bounded on both
        // sides.
        val before = System.currentTimeMillis()
        val engine = runEngine()
        // The engine got the saved node's address, not the shipped config's.
        assertEquals("127.0.1.1", engineProfile!!.mServerName)
        assertEquals(VConnectState.CONNECT, VpnHelper.getInstance().vpnConnectState)
        assertEquals(app.getString(R.string.connected), main.status())
        assertEquals(R.drawable.connection_success, main.image())
        // Reaching CONNECT makes the app ask for the location screen with the node's ip, country
        // and connect time.
        val location = nextActivity(SpeedVpnServerLocationActivity::class.java)
        assertEquals("127.0.1.1", location.getStringExtra("ip"))
        assertEquals("us", location.getStringExtra("country"))
        assertTrue(location.getLongExtra("time", 0) in before..System.currentTimeMillis())

        // A tap while connected asks to stop OpenVPNService. Destroying the service then plays the
        // engine's own end.
        tap(main.findViewById(R.id.rl_connect_status))
        assertEquals(OpenVPNService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        engine.destroy()
        waitUntil { !ConnectStatus.stateChanged } // VpnHelper's watcher took the engine's end
        idle(30_000) // and no timer shows a failure later
        assertEquals(app.getString(R.string.no_connection), main.status())
        assertEquals(R.drawable.start_connection, main.image())
    }

    @Test
    fun noConnectedReportWithinTheCountdownShowsTheFailure() {
        val main = mainScreen()
        // Drained so the check after the tap sees only the services asked for since.
        askedServices() // the main screen's own
        tap(main.findViewById(R.id.rl_connect_status))
        // Refused permission makes LaunchVPN finish without starting the tunnel, so no engine
        // service is asked for.
        assertTrue(launchVpn(allow = false).isFinishing)
        assertTrue(askedServices().none { it == OpenVPNService::class.java.name })
        // One second after the tap the countdown has dropped from 25s to 24s.
        idle(1_000)
        assertEquals("24s", main.findViewById<TextView>(R.id.tv_count_time).text.toString())

        // Another 26 seconds, 27 in all, passes the 25-second countdown. The failure shows, the
        // state falls to DISCONNECT, and a stop is sent to OpenVPNService even though it never
        // started.
        idle(26_000)
        assertEquals(app.getString(R.string.no_connection), main.status())
        assertEquals(R.drawable.connection_fail, main.image())
        assertEquals(VConnectState.DISCONNECT, VpnHelper.getInstance().vpnConnectState)
        assertEquals(OpenVPNService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    @Test
    fun theNotificationShowsWhileConnectedAndGoesOnDisconnect() {
        val main = mainScreen()
        // The test host only records this request, so the service is built here to observe its
        // notification.
        assertTrue(askedServices().contains(VpnService::class.java.name))
        val service = Robolectric.buildService(VpnService::class.java).create().get()
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))

        tap(main.findViewById(R.id.rl_connect_status))
        val engine = runEngine()
        // While connected, notification 10001 is posted, and the service runs in the foreground
        // under that id.
        assertNotNull(notifications.getNotification(10001))
        assertEquals(10001, shadowOf(service).lastForegroundNotificationId)

        // Disconnecting and ending the engine removes notification 10001 and takes the service out
        // of the foreground.
        tap(main.findViewById(R.id.rl_connect_status))
        engine.destroy()
        assertNull(notifications.getNotification(10001))
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    /**
     * The zh-rCN qualifiers make the app show NoticeDialog in place of a connect.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    fun inSimplifiedChineseTheNoticeShowsInsteadOfATunnel() {
        val main = mainScreen()
        tap(main.findViewById(R.id.rl_connect_status))

        val notice = ShadowDialog.getLatestDialog()
        // No tunnel is tried: the state is DISCONNECT_NOT_SERVICE and no activity, LaunchVPN
        // included, is asked for.
        assertTrue(notice is NoticeDialog && notice.isShowing)
        assertEquals(VConnectState.DISCONNECT_NOT_SERVICE, VpnHelper.getInstance().vpnConnectState)
        assertEquals(app.getString(R.string.no_connection), main.status())
        assertEquals(R.drawable.connection_fail, main.image())
        assertNull(shadowOf(app).nextStartedActivity)

        // The assertion is on the same dialog object, so the screen shows that instance again
        // rather than a new one.
        notice.dismiss()
        tap(main.findViewById(R.id.rl_connect_status))
        assertTrue("a second tap asks again", notice.isShowing)
    }

    @Test
    fun connectVpnTestAsTheFirstConnectReachesTheRemoteOfTheShippedConfig() {
        // No node is saved here, so the connect falls back to the config shipped with the app.
        start(SpeedVpnMainActivity::class.java)
        val states = mutableListOf<VConnectState>()
        // CONNECTING arrives before the call returns; CONNECT comes only once the engine runs.
        VpnHelper.getInstance().connectVPNTest(1) { states.add(it) }
        assertEquals(listOf(VConnectState.CONNECTING), states)

        runEngine()
        assertEquals("127.0.0.1", engineProfile!!.mServerName)
        assertEquals(1194, engineProfile!!.mServerPort)
        assertEquals(listOf(VConnectState.CONNECTING, VConnectState.CONNECT), states)
        // The 1 passed to connectVPNTest comes back as connectNode's id.
        assertEquals("its reports name the node", 1L, VpnHelper.getInstance().connectNode.id)
    }
}
