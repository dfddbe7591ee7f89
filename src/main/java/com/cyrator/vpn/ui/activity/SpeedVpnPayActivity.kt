/*
 * Shows a premium purchase screen with four parts: a swipeable pager of seven feature cards with a
 * dot indicator, three plan items of which only one can be selected, a purchase button and a back
 * icon. initViews creates the PremiumPayPresenter, attaches this view and fills the pager.
 * initData sends every clickable view to one shared listener. The purchase button hands off to the
 * presenter's refreshBilling, and the chosen plan shows here only as the items' selected state.
 * The hardware back key goes through an interstitial ad first, while the back icon closes the
 * screen directly because isExitDialogEnabled returns false.
 */
package com.cyrator.vpn.ui.activity

import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.adapter.PayItemPagerAdapter
import app.ads.AdCallback
import app.ads.AdManager
import app.base.BaseView
import app.click.DebounceClickListener
import app.vpn.nodes.PremiumPayPresenter
import com.niublityapp.vpn.R
import com.cyrator.vpn.base.SpeedVpnBaseActivity
import com.cyrator.vpn.ui.widget.SpeedVpnPayItemView
import com.cyrator.vpn.ui.widget.SpeedVpnPremiumItemView
import me.relex.circleindicator.CircleIndicator

class SpeedVpnPayActivity : SpeedVpnBaseActivity<PremiumPayPresenter>(),
    BaseView {
    /**
     * Always returns false, so the iv_back branch below takes the direct finish() path and never
     * shows an ad.
     */
    private fun isExitDialogEnabled(): Boolean {
        return false
    }

    /**
     * featureIcons, featureTitles and featureDescriptions are parallel lists read by the same
     * index; featureIcons drives the loop, so the other two need at least as many entries or
     * initFeatureItems throws IndexOutOfBoundsException.
     */
    val featureIcons = listOf(
        R.drawable.unlimited,
        R.drawable.remove_ads,
        R.drawable.pay_vip,
        R.drawable.anonymous,
        R.drawable.fast,
        R.drawable.secure,
        R.drawable.no_logs
    )
    val featureTitles = listOf(
        "Unlimited",
        "Remove Ads",
        "VIP Servers",
        "Anonymous",
        "Fast",
        "Secure",
        "No Logs"
    )
    val featureDescriptions = listOf(
        "Get unlimited bandwidth,speed and traffic",
        "Have fun surfing without annoying ads",
        "More servers around the world",
        "Hide your IP,Anonymous surfing",
        "Up to 100Mb/s bandwidth to explore the world",
        "Transfer obfuscate traffic via encrypted tunnel",
        "We will never store or share your access log"
    )
    /**
     * Filled only by initFeatureItems and never cleared, so each extra call appends another seven
     * views to the pager.
     */
    val itemViews = mutableListOf<SpeedVpnPayItemView>()
    fun initFeatureItems() {
        // Index 1, for example, pairs R.drawable.remove_ads with "Remove Ads" and "Have fun
        // surfing without annoying ads" to build the second page.
        featureIcons.forEachIndexed { index, iconRes ->
            itemViews.add(
                SpeedVpnPayItemView(
                    applicationContext,
                    iconRes,
                    featureTitles[index],
                    featureDescriptions[index]
                )
            )
        }
        val adapter = PayItemPagerAdapter(itemViews)
        // The adapter is set before the indicator is bound so that setViewPager sees the full set
        // of seven pages.
        findViewById<ViewPager>(R.id.vp).adapter = adapter
        findViewById<CircleIndicator>(R.id.circle_indicator).setViewPager(findViewById(R.id.vp))
    }

    // The back key always shows an interstitial ad and closes the screen afterwards
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's ACTION_DOWN is handled here; any other key, and the back key's
        // release, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            AdManager.showInterstitialAd(
                this,
                object : AdCallback {
                    override fun onSuccess() {
                    }

                    override fun onDismiss() {
                        finish()
                    }

                    override fun onFailure(msg: String) {
                        finish()
                    }
                }
            )
            // Returning true consumes the press so the system does not close the screen at once;
            // finish() runs only from onDismiss or onFailure, and onSuccess does nothing, so the
            // screen stays while the ad is showing.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initData() {
        super.initData()
        findViewById<SpeedVpnPremiumItemView>(R.id.piv_week)
            .setOnClickListener(clickListener)
        findViewById<SpeedVpnPremiumItemView>(R.id.piv_month)
            .setOnClickListener(clickListener)
        findViewById<SpeedVpnPremiumItemView>(R.id.piv_year)
            .setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_premium).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(clickListener)
    }

    override fun initViews() {
        super.initViews()
        // refreshBilling is reached through a null-safe call, so a purchase click before this
        // assignment would do nothing.
        presenter = PremiumPayPresenter(this)
        presenter?.attach(this)
        initFeatureItems()
    }

    private val clickListener = object : DebounceClickListener() {
        override fun onDebouncedClick(v: View) {
            // Each plan branch selects its own item and clears the other two, so after any tap
            // exactly one of week, month and year is selected.
            when (v.id) {
                R.id.piv_week -> {
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_week).setSelect(true)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_month).setSelect(false)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_year).setSelect(false)
                }

                R.id.piv_month -> {
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_week).setSelect(false)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_month).setSelect(true)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_year).setSelect(false)
                }

                R.id.piv_year -> {
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_week).setSelect(false)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_month).setSelect(false)
                    findViewById<SpeedVpnPremiumItemView>(R.id.piv_year).setSelect(true)
                }

                R.id.btn_premium -> {
                    // No plan identifier is passed from here to refreshBilling.
                    presenter?.refreshBilling()
                }

                R.id.iv_back -> {
                    if (isExitDialogEnabled()) {
                        AdManager.showInterstitialAd(
                            this@SpeedVpnPayActivity,
                            object : AdCallback {
                                override fun onSuccess() {
                                }

                                override fun onDismiss() {
                                    finish()
                                }

                                override fun onFailure(msg: String) {
                                    finish()
                                }
                            }
                        )
                    } else {
                        finish()
                    }
                }
            }
        }
    }
}
