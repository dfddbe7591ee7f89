package com.cyrator.vpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import app.click.DebounceClickListener
import app.ui.widget.dialog.loading.LoadingDialog
import app.vpn.proxy.VpnMainViewModel
import com.android.billingclient.api.BillingClient
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.VpnNetInterface
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import vpn.tunnel.client.core.ConnectStatus
import java.time.Duration

/**
 * Runs the app as a phone would: the test host records the activities and services the app asks
 * for, and these helpers start them. The app keeps process-wide singletons, which are reset after
 * each test as a new process would have them.
 */
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()
    private val threadsBefore = Thread.getAllStackTraces().keys

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Destroys the activities that finished, as the phone does once they have left the screen. */
    fun destroyFinished() {
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** The next activity the app asked for, which must be of the given class. */
    fun nextActivity(cls: Class<*>): Intent {
        val intent = shadowOf(app).nextStartedActivity
        check(intent?.component?.className == cls.name) { "expected ${cls.name}, got $intent" }
        return intent
    }

    /** The services the app asked for (started or bound) since the last call, by class name. */
    fun askedServices(): List<String> =
        generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()

    /** Starts the next activity the app asked for, as the phone would. */
    fun <T : Activity> startNext(cls: Class<T>): T = start(cls, nextActivity(cls))

    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Lets background threads and the main looper run until the condition holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Forgets the last click, so the next one is outside the app's click debounce window. */
    fun clearClickDebounce() {
        DebounceClickListener::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /** A user's tap, outside the app's click debounce window. */
    fun tap(view: View) {
        clearClickDebounce()
        check(view.performClick()) { "no click listener on $view" }
        idle()
    }

    /** The screen shows the loading dialog while its interstitial shows, and closes after it. */
    fun assertClosesAfterTheInterstitial(screen: Activity) {
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        assertFalse(screen.isFinishing)
        idle()
        assertFalse(loading.isShowing)
        assertTrue(screen.isFinishing)
    }

    /** A phone's networks carry type names, which VpnHelper checks before connecting. */
    @Before
    fun nameNetworks() {
        app.getSystemService(ConnectivityManager::class.java).allNetworkInfo.forEach {
            ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
        }
    }

    @After
    fun resetProcess() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        VpnHelper.instance?.thread?.interrupt()
        // The app's request threads end with its process, before the next test starts; the second
        // pass waits for the downloads that the first pass's requests started.
        repeat(2) {
            (Thread.getAllStackTraces().keys - threadsBefore).filter { it.name.startsWith("Thread-") }.forEach { it.join(10_000) }
        }
        VpnHelper.instance = null
        VpnHelper.mVpnActivity = null
        VpnNetInterface.instance = null
        ConnectStatus.connectState = VConnectState.INIT
        ConnectStatus.stateChanged = false
        MobileAds.failLoads = false
        AudienceNetworkAds.failLoads = false
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.OK
        // The view model's LiveData live in its companion: a new process has them never set.
        VpnMainViewModel().run {
            listOf(selectedCountryLiveData, ipPositionLiveData, connectStateLiveData, speedLiveData, countryListLiveData)
        }.forEach {
            ReflectionHelpers.setField(LiveData::class.java, it, "mData", ReflectionHelpers.getStaticField<Any>(LiveData::class.java, "NOT_SET"))
            ReflectionHelpers.setField(LiveData::class.java, it, "mVersion", -1)
            ReflectionHelpers.setField(LiveData::class.java, it, "mPendingData", ReflectionHelpers.getStaticField<Any>(LiveData::class.java, "NOT_SET"))
        }
    }
}
