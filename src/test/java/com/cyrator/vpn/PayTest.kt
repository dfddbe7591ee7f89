/*
 * Checks the pay screens: the feature pager and its plans, the pay item view's icon attribute and
 * the billing path. It also covers the back interstitial, the store link after a purchase and the
 * account screen's VIP texts. The tests read and write VIP status in the share_dta_sp preferences
 * under KEY_IS_VIP. prefs is a getter, so each use fetches those preferences again.
 */
package com.cyrator.vpn

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.cyrator.vpn.ui.activity.SpeedVpnMyAccountActivity
import com.cyrator.vpn.ui.activity.SpeedVpnPayActivity
import com.cyrator.vpn.ui.activity.SpeedVpnPaySuccessActivity
import com.cyrator.vpn.ui.widget.SpeedVpnPayItemView
import com.niublityapp.vpn.R
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class PayTest : AppTest() {

    private val prefs get() = app.getSharedPreferences("share_dta_sp", 0)

    @Test
    fun payScreenShowsSevenFeaturePagesAndOnePlanSelectedAtATime() {
        val pay = start(SpeedVpnPayActivity::class.java)
        assertEquals(7, pay.findViewById<ViewPager>(R.id.vp).adapter!!.count)
        assertEquals(7, pay.findViewById<CircleIndicator>(R.id.circle_indicator).childCount)
        // itemViews must hold seven pages of exactly one row each.
        assertEquals("one row a page", List(7) { 1 }, pay.itemViews.map { it.childCount })

        val plans = listOf(R.id.piv_week, R.id.piv_month, R.id.piv_year).map { pay.findViewById<View>(it) }
        fun selected() = plans.map { it.findViewById<View>(R.id.ll_premium_outer).isSelected }
        // Each tap must leave only the tapped plan selected, whichever plan was selected before.
        tap(plans[1])
        assertEquals(listOf(false, true, false), selected())
        tap(plans[2])
        assertEquals(listOf(false, false, true), selected())
        tap(plans[0])
        assertEquals(listOf(true, false, false), selected())
    }

    @Test
    fun payItemInALayoutShowsTheDrawableItsIconAttributeNames() {
        // The attribute set names the drawable by reference, as a layout would, and the view must
        // resolve it to R.drawable.secure.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pay_icon, "@drawable/secure").build()
        val icon = SpeedVpnPayItemView(app, attrs).findViewById<ImageView>(R.id.iv_img)
        assertEquals(R.drawable.secure, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun premiumReachesBillingWhichBuysNothingAndAFailedConnectionShowsItsToast() {
        val pay = start(SpeedVpnPayActivity::class.java)
        tap(pay.findViewById(R.id.btn_premium))
        // A second of idle gives billing time to answer. With the default response nothing
        // follows: no toast, no new screen and no VIP.
        idle(1000)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(prefs.getBoolean("KEY_IS_VIP", false))

        // With setup answering BILLING_UNAVAILABLE, the same tap must end in a toast naming that
        // response.
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        tap(pay.findViewById(R.id.btn_premium))
        idle(1000)
        assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backKeyOnPayScreenShowsAnInterstitialThenCloses() {
        val pay = start(SpeedVpnPayActivity::class.java)
        pay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertClosesAfterTheInterstitial(pay)
    }

    @Test
    fun paySuccessOpensTheStorePage() {
        val done = start(SpeedVpnPaySuccessActivity::class.java)
        tap(done.findViewById(R.id.btn_download_the_pro))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.niublityapp.vpn", page.dataString)
    }

    @Test
    fun myAccountShowsTheValidDateForVipAndTheUpgradeTipOtherwise() {
        // commit writes before start runs, unlike apply, so the screen reads the new VIP value.
        prefs.edit().putBoolean("KEY_IS_VIP", true).commit()
        val vip = start(SpeedVpnMyAccountActivity::class.java,
            Intent(app, SpeedVpnMyAccountActivity::class.java).putExtra("EXTRA_KEY_VALID_DATE", "2030-01-31"))
        assertEquals(app.getString(R.string.get_more_time), vip.findViewById<TextView>(R.id.tv_pay).text)
        // The date text shows the EXTRA_KEY_VALID_DATE extra exactly as given.
        assertEquals("2030-01-31", vip.findViewById<TextView>(R.id.tv_valid_date).text)

        prefs.edit().putBoolean("KEY_IS_VIP", false).commit()
        // A non-VIP account gets the upgrade tip in place of the renew text, and its date text is
        // the no_valid_date string.
        val free = start(SpeedVpnMyAccountActivity::class.java)
        assertEquals(app.getString(R.string.valid_date_tips), free.findViewById<TextView>(R.id.tv_pay).text)
        assertEquals(app.getString(R.string.no_valid_date), free.findViewById<TextView>(R.id.tv_valid_date).text)
    }
}
