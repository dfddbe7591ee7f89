/*
 * Checks that the app starts through its manifest. The Application is App, and the launcher intent
 * names SpeedVpnMainActivity. Started from that intent, the screen shows the app name and the
 * no-connection status, and VpnService is among the services it asks for.
 */
package com.cyrator.vpn

import android.widget.TextView
import com.cyrator.vpn.app.App
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.service.VpnService
import com.niublityapp.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun appStartsThroughItsManifestOnTheLauncherScreen() {
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SpeedVpnMainActivity::class.java.name, launch.component!!.className)
        // The activity is started with the launcher intent itself, as a launcher would start it.
        val main = start(SpeedVpnMainActivity::class.java, launch)
        assertEquals(app.getString(R.string.app_name), main.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(app.getString(R.string.no_connection), main.findViewById<TextView>(R.id.tv_connection_status).text)
        assertTrue(askedServices().contains(VpnService::class.java.name))
    }
}
