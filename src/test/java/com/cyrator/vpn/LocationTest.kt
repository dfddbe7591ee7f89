/*
 * Checks the server location screen. Each test starts it with an IP, a country and a connection
 * start time in its intent, and reads the screen's texts back. The first test feeds byte counts
 * through VpnEvents and reads the speed and elapsed-time texts. It starts the main screen first
 * and sets the connect state before reading, because that state decides between real speeds and
 * zeros. The second test leaves the screen and checks that, once destroyed, it stops updating.
 */
package com.cyrator.vpn

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.activity.SpeedVpnServerLocationActivity
import com.niublityapp.vpn.R
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import vpn.tunnel.client.core.ConnectStatus
import vpn.tunnel.client.core.VpnEvents

@RunWith(AppTestRunner::class)
class LocationTest : AppTest() {

    /**
     * connectedAt is the connection start in epoch milliseconds, passed as the "time" extra, and
     * it defaults to now.
     */
    private fun locationScreen(connectedAt: Long = System.currentTimeMillis()) = start(
        SpeedVpnServerLocationActivity::class.java,
        Intent(app, SpeedVpnServerLocationActivity::class.java)
            .putExtra("ip", "127.0.1.1").putExtra("country", "us").putExtra("time", connectedAt)
    )

    @Test
    fun showsTheTunnelSpeedsAndTheTimeSinceConnecting() {
        start(SpeedVpnMainActivity::class.java) // registers VpnHelper with the engine's reports
        ConnectStatus.connectState = VConnectState.CONNECT
        val location = locationScreen(System.currentTimeMillis() - 3_723_000)
        assertEquals("127.0.1.1", location.findViewById<TextView>(R.id.tv_ip).text.toString())
        assertEquals("us", location.findViewById<TextView>(R.id.tv_country).text.toString())

        // Bytes in (download) and out (upload) since the last report; the app shows them x1.3.
        fun speedsFor(bytesIn: Long, bytesOut: Long): Pair<String, String> {
            // Reporting zero first gives each call the same starting point, whatever the previous
            // call left.
            VpnEvents.updateByteCount(0, 0)
            VpnEvents.updateByteCount(bytesIn, bytesOut)
            idle(1_000)
            return location.findViewById<TextView>(R.id.tv_date_download).text.toString() to
                location.findViewById<TextView>(R.id.tv_date_upload).text.toString()
        }
        // 769 × 1.3 = 999.7 shows as 999B/s and 770 × 1.3 = 1,001 as 1KB/s, so one byte apart the
        // unit changes.
        assertEquals("999B/s" to "1KB/s", speedsFor(769, 770))
        // 1 h 2 min 3 s after "time"; the app counts real time, so a slow start may add a second.
        val elapsed = location.findViewById<TextView>(R.id.tv_connection_item).text.toString()
        assertTrue(elapsed, elapsed in setOf("01:02:03", "01:02:04"))
        // 7,693,077 × 1.3 = 10,001,000.1 still shows in KB, while 7,693,078 × 1.3 = 10,001,001.4
        // switches to MB.
        assertEquals("10001KB/s" to "10MB/s", speedsFor(7_693_077, 7_693_078))

        ConnectStatus.connectState = VConnectState.DISCONNECT
        assertEquals("0B/s" to "0B/s", speedsFor(5_000, 5_000))
    }

    @Test
    fun leavingShowsTheInterstitialBeforeClosing_theLeftScreenIsNoLongerUpdated() {
        val location = locationScreen()
        location.findViewById<View>(R.id.iv_back).performClick()
        assertClosesAfterTheInterstitial(location)

        destroyFinished()
        val download = location.findViewById<TextView>(R.id.tv_date_download)
        val shown = download.text.toString()
        VpnHelper.getInstance().downloadSpeed = 5_000
        // Two seconds is twice the wait after which speeds showed in the first test, so a refresh
        // still scheduled would have changed the text.
        idle(2_000)
        assertEquals(shown, download.text.toString())
    }
}
