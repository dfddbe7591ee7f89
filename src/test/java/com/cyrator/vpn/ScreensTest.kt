/*
 * Checks the app's other screens. These are the main screen's drawer with the screens and intents
 * its items start, the rate dialog, the proxy apps list, leaving the main screen with back, and
 * the about, FAQ and privacy screens. The helpers send input the way a device would. back sends
 * only a key down, touch sends a press and lift through dispatchTouchEvent, and drawFrames draws
 * the window so the drawer's slide advances. Started screens and intents are read from
 * Robolectric's shadow application, whose nextStartedActivity hands out each started intent once.
 */
package com.cyrator.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AppListAdapter
import app.vpn.proxy.VpnMainViewModel
import app.vpn.ui.ScoreDialog
import com.cyrator.vpn.ui.activity.SpeedVpnAboutUsActivity
import com.cyrator.vpn.ui.activity.SpeedVpnFAQActivity
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity
import com.cyrator.vpn.ui.activity.SpeedVpnMyAccountActivity
import com.cyrator.vpn.ui.activity.SpeedVpnPayActivity
import com.cyrator.vpn.ui.activity.SpeedVpnPricacyActivity
import com.cyrator.vpn.ui.activity.SpeedVpnSelectProxyAppsActivity
import com.cyrator.vpn.ui.widget.SpeedVpnExpandView
import com.niublityapp.vpn.R
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(AppTestRunner::class)
class ScreensTest : AppTest() {

    /**
     * The store page the rate dialog must open for a high rating.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.niublityapp.vpn"

    private fun prefs() = app.getSharedPreferences("share_dta_sp", 0)

    private fun back(activity: Activity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The idle lets the key's handling, and any toast it shows, finish before the caller
        // asserts.
        idle()
    }

    /** A finger's press and lift on the view. */
    private fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The lift follows the press by 50 ms at the same point, well under the platform's
        // long-press timeout, so the view sees one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /** The screen's next frames, which run the drawer's slide (the host draws none by itself). */
    private fun drawFrames(activity: Activity) = repeat(40) {
        idle(16)
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun drawerOpensClosesAndEachItemStartsItsScreen() {
        val main = start(SpeedVpnMainActivity::class.java)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        tap(main.findViewById(R.id.iv_menu))
        drawFrames(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        tap(main.findViewById(R.id.iv_menu_close))
        drawFrames(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        mapOf(
            R.id.ll_account to SpeedVpnMyAccountActivity::class.java,
            R.id.ll_select_proxy to SpeedVpnSelectProxyAppsActivity::class.java,
            R.id.ll_faq to SpeedVpnFAQActivity::class.java,
            R.id.ll_about_us to SpeedVpnAboutUsActivity::class.java,
            R.id.ll_privacy_policy to SpeedVpnPricacyActivity::class.java,
            R.id.iv_vip to SpeedVpnPayActivity::class.java,
        ).forEach { (id, screen) ->
            tap(main.findViewById(id))
            nextActivity(screen)
        }

        tap(main.findViewById(R.id.ll_contact_us))
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        // Only the mailto scheme is checked, not the address.
        assertEquals("mailto", mail.data!!.scheme)

        tap(main.findViewById(R.id.ll_share))
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://vpn-share.example/vpn.apk"))

        tap(main.findViewById(R.id.ll_rate_us))
        assertTrue(ShadowDialog.getLatestDialog() is ScoreDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity handles, and the screen must answer with a toast.
        shadowOf(app).checkActivities(true) // no mail app on the phone
        tap(main.findViewById(R.id.ll_contact_us))
        assertEquals("Not Found Email App", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rateDialogAsksForARatingThenOpensTheStoreForFourStarsAndThanksForFewer() {
        val main = start(SpeedVpnMainActivity::class.java)
        tap(main.findViewById(R.id.ll_rate_us))
        val dialog = ShadowDialog.getLatestDialog() as ScoreDialog
        val bar = dialog.findViewById<RatingBar>(R.id.rating_bar)
        val submit = dialog.findViewById<Button>(R.id.btn_score)
        // Each key press moves the rating bar as the D-pad would, right to raise and left to
        // lower.
        fun stars(key: Int, times: Int) = repeat(times) { bar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key)) }

        tap(submit)
        assertEquals("Please rate first", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Four presses right give the four-star rating that sends the user to the store.
        stars(KeyEvent.KEYCODE_DPAD_RIGHT, 4)
        tap(submit)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(store, page.dataString)
        assertFalse(dialog.isShowing)

        tap(main.findViewById(R.id.ll_rate_us))
        // The bar and button are the ones held from the first opening, so the rating starts where
        // it was left. Two presses left bring it below four stars.
        stars(KeyEvent.KEYCODE_DPAD_LEFT, 2)
        tap(submit)
        assertEquals(app.getString(R.string.score_success), ShadowToast.getTextOfLatestToast())
        // The store intent was already taken by the earlier nextStartedActivity, so null means a
        // low rating starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun installApps() {
        fun install(pkg: String, flags: Int) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            // Each app's label is the last part of its package name, e.g. "com.example.alpha"
            // becomes "alpha".
            applicationInfo = ApplicationInfo().also { it.packageName = pkg; it.flags = flags; it.nonLocalizedLabel = pkg.substringAfterLast('.') }
        })
        install("com.example.alpha", 0)
        install("com.example.beta", 0)
        // The system-flagged package must not appear in the list, which shows only user apps.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)
    }

    private fun loadedApps(screen: Activity): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.rv_select_proxy)
        // The adapter fills after the screen starts, so the test waits for its data and then 100
        // ms for the rows to be laid out.
        waitUntil { (list.adapter as AppListAdapter).data.isNotEmpty() }
        idle(100)
        return list
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun proxyAppsListsInstalledUserAppsAndRemembersSelectAll() {
        installApps()
        val screen = start(SpeedVpnSelectProxyAppsActivity::class.java)
        val list = loadedApps(screen)
        // Names are sorted because row order is not asserted, and every app starts selected.
        assertEquals(listOf("alpha", "beta"), rows(list).map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() }.sorted())
        assertTrue(rows(list).all { it.findViewById<CheckBox>(R.id.cb_check_status).isChecked })

        tap(screen.findViewById(R.id.cb_all_check_status))
        // KEY_APP_INFO holds the comma-separated packages left unselected, and VpnHelper's
        // proxyAppInfo holds the selected ones, here none.
        waitUntil { prefs().getString("KEY_APP_INFO", "")!!.split(",").sorted() == listOf("com.example.alpha", "com.example.beta") }
        assertFalse(prefs().getBoolean("KEY_PROXY_ALL_IS_SELECT", true))
        assertEquals(emptyList<String>(), VpnHelper.getInstance().proxyAppInfo)

        val again = start(SpeedVpnSelectProxyAppsActivity::class.java)
        assertFalse(again.findViewById<CheckBox>(R.id.cb_all_check_status).isChecked)
        // A new screen must read the select-all state and every row's box back from the saved
        // preferences.
        assertTrue(rows(loadedApps(again)).none { it.findViewById<CheckBox>(R.id.cb_check_status).isChecked })
    }

    @Test
    fun tappingAnAppsCheckBoxDeselectsItAndHandsTheRestToVpnHelper() {
        installApps()
        val list = loadedApps(start(SpeedVpnSelectProxyAppsActivity::class.java))
        val beta = rows(list).first { it.findViewById<TextView>(R.id.tv_app_name).text == "beta" }
        touch(beta.findViewById(R.id.cb_check_status))
        val bean = (list.adapter as AppListAdapter).data.first { it.packageName == "com.example.beta" }
        assertFalse("a tap must deselect the app", bean.select)
        assertFalse(beta.findViewById<CheckBox>(R.id.cb_check_status).isChecked)
        val vpn = VpnHelper.getInstance()
        // Deselecting beta stores only beta in KEY_APP_INFO and leaves alpha as the one app handed
        // to VpnHelper.
        waitUntil { prefs().getString("KEY_APP_INFO", null) == "com.example.beta" && vpn.proxyAppInfo == listOf("com.example.alpha") }
        // Choosing apps turns global mode off.
        assertFalse(vpn.mGlobalMode)
    }

    @Test
    fun backTwiceLeavesTheMainScreenButOnlyToTheBackgroundWhileConnected() {
        val main = start(SpeedVpnMainActivity::class.java)
        back(main)
        // The first back only shows the quit toast; the second back then finishes the screen.
        assertEquals(app.getString(R.string.quit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)

        val connected = start(SpeedVpnMainActivity::class.java)
        // A new VpnMainViewModel posts CONNECT and the screen shows it, so the live data is shared
        // with the screen's model.
        VpnMainViewModel().connectStateLiveData.value = VConnectState.CONNECT
        idle()
        assertEquals(app.getString(R.string.connected), connected.findViewById<TextView>(R.id.tv_connection_status).text)
        back(connected)
        back(connected)
        // While connected, two backs leave the screen running.
        assertFalse(connected.isFinishing)
    }

    @Test
    fun aboutShowsVersionBuildAndThisYearAndLinksToPrivacy() {
        val about = start(SpeedVpnAboutUsActivity::class.java)
        assertEquals(app.getString(R.string.current_version) + "1.0.0 Build:1",
            about.findViewById<TextView>(R.id.tv_version).text)
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertTrue(about.findViewById<TextView>(R.id.tv_copy).text.contains("-$year "))
        tap(about.findViewById(R.id.tv_privacy))
        nextActivity(SpeedVpnPricacyActivity::class.java)
    }

    @Test
    fun faqItemExpandsAndCollapses() {
        val faq = start(SpeedVpnFAQActivity::class.java)
        val item = faqItems(faq.window.decorView).first()
        val content = item.findViewById<View>(R.id.ll_content)
        assertEquals(View.GONE, content.visibility)
        tap(item.findViewById(R.id.rl_title))
        assertEquals(View.VISIBLE, content.visibility)
        tap(item.findViewById(R.id.rl_title))
        assertEquals(View.GONE, content.visibility)
    }

    /**
     * The search is depth-first in child order, so first() is the earliest FAQ item in the layout.
     */
    private fun faqItems(root: View): List<SpeedVpnExpandView> = when (root) {
        is SpeedVpnExpandView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { faqItems(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun privacyAcceptAndCancelBothOpenTheMainScreenAndClose() {
        listOf(R.id.accept, R.id.cancel).forEach { id ->
            val privacy = start(SpeedVpnPricacyActivity::class.java)
            tap(privacy.findViewById(id))
            nextActivity(SpeedVpnMainActivity::class.java)
            assertTrue(privacy.isFinishing)
        }
        // The main screen that opened the privacy screen is brought back, not stacked again.
        val main = app.packageManager.getActivityInfo(ComponentName(app, SpeedVpnMainActivity::class.java), 0)
        // singleTask, read from the manifest through the package manager, is what brings back the
        // existing main screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.launchMode)
    }
}
