/*
 * Runs the main VPN screen. It shows the connection state that VpnMainViewModel publishes through
 * LiveData, connects or disconnects when the status button is tapped, and runs a 25-second
 * countdown while a connection is being made. The country to use comes either from the view
 * model's selected-country LiveData or from EventBus node events, and the first checked child node
 * of that country is the one connected. connectState and connectStage are shared by the state
 * observer, the click handler, the countdown and the event handlers; connectStage decides whether
 * a disconnect shows a failure image or a plain reset. One native ad is loaded at start and bound
 * once it arrives, and onDestroy releases the ad, the VpnHelper link and the EventBus
 * registration.
 */
package com.cyrator.vpn.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.click.DebounceClickListener
import app.vpn.proxy.VpnMainViewModel
import app.vpn.proxy.model.SpeedVpnNodeEvent
import app.vpn.proxy.model.SpeedVpnNodeSelectEvent
import app.vpn.ui.NoticeDialog
import app.vpn.ui.ScoreDialog
import app.vpn.util.ToastHelper
import app.vpn.util.setFlagImage
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.niublityapp.vpn.R
import com.cyrator.vpn.base.SpeedVpnBaseActivityVM
import com.cyrator.vpn.ui.service.VpnService
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.bean.IpPositionInfo
import com.valtavo.sdk.net.bean.NodeInfo
import com.valtavo.sdk.userInfo.UserInfo
import kotlinx.android.synthetic.main.activity_main.*
import me.jessyan.autosize.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startService
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * The activity is its own NativeAdListener, so the ad loaded in initViews reports load, click,
 * impression and error callbacks here.
 */
class SpeedVpnMainActivity : SpeedVpnBaseActivityVM(), NativeAdListener {

    private val viewModel: VpnMainViewModel by lazy {
        ViewModelProvider(this).get(VpnMainViewModel::class.java)
    }

    /**
     * Mirrors the last value from connectStateLiveData, but onConnectVpn also sets it to
     * CONNECTING directly; toggleConnection and the back-key handler branch on it.
     */
    private var connectState: VConnectState = VConnectState.DISCONNECT
    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: NativeAdLayout? = null
    private var adChoicesContainer: LinearLayout? = null
    private var adOptionsView: AdOptionsView? = null
    private var mediaView: MediaView? = null
    /**
     * Set to 1 when a connection attempt starts or a connection is reached, and to 0 when the user
     * disconnects. When a DISCONNECT state arrives, 1 shows the failure image and 0 shows the
     * plain start image.
     */
    private var connectStage: Int = 0
    /**
     * Wall-clock milliseconds stamped by showConnected and passed as the "time" extra to the
     * server location screen.
     */
    private var connectedAt: Long = 0
    /**
     * Time of the first back press, used for the two-second double-press exit in onKeyDown.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Both dialogs are created lazily on their first show and then reused.
     */
    private val ratingDialog: ScoreDialog by lazy { ScoreDialog(this) }
    private val noticeDialog: NoticeDialog by lazy { NoticeDialog(this) }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        super.initViews()
        // Registers this activity with VpnHelper; onDestroy undoes it with vpnActivityDestroy.
        VpnHelper.getInstance().vpnAcvitityOncreate(this, SpeedVpnMainActivity::class.java)
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        rl_container.backgroundColorResource = R.color.color_F76B6B
        tv_title.text = getString(R.string.app_name)
        setConnectStatusText(R.string.no_connection, R.color.colorPrimary)

        startService<VpnService>()

        // Native ad
        nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)

        // The ad reports back to this activity through withAdListener(this); nothing is shown
        // until onAdLoaded binds it.
        nativeAd = NativeAd(this, "YOUR_PLACEMENT_ID")
        nativeAd?.let { ad ->
            ad.loadAd(
                ad.buildLoadAdConfig().withAdListener(this).build()
            )
        }

    }


    /**
     * Sets the status label from a string resource and colours it from a colour resource, resolved
     * for this context.
     */
    fun setConnectStatusText(@StringRes resId: Int, @ColorRes colorId: Int) {
        tv_connection_status.text = getString(resId)
        tv_connection_status.setTextColor(ContextCompat.getColor(this, colorId))
    }

    override fun onAdLoaded(ad: Ad) {
        // Ignores callbacks for any ad object other than the one this activity holds, and does
        // nothing if the layout was not found.
        if (nativeAd == null || nativeAd !== ad) {
            return
        }
        if (nativeAdLayout == null) {
            return
        }
        // Drops any earlier view registration before the ad is bound again.
        nativeAd!!.unregisterView()
        // Add the AdOptionsView to the ad chices container
        if (adChoicesContainer != null) {
            // Old children are removed before adding, so a repeated load leaves only one options
            // view in the container.
            adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
            adChoicesContainer?.removeAllViews()
            adChoicesContainer?.addView(adOptionsView, 0)
        }
        bindNativeAd(nativeAd!!, nativeAdLayout!!)
    }

    override fun onAdClicked(ad: Ad?) {
        LogUtils.d("${ad?.placementId ?: ""} click")
    }

    override fun onLoggingImpression(ad: Ad?) {
        // Log Facebook Impression event only.
        LogUtils.d("ad show")
    }

    override fun onMediaDownloaded(ad: Ad?) {
        if (nativeAd === ad) {
            LogUtils.d("onMediaDownload")
        }
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        LogUtils.e("${ad!!.placementId} error: ${adError!!.errorMessage}")

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        super.initData()

        // The view model is cleared on every initData, after initListeners has attached observers.
        viewModel.clear()
        // Restores the saved node and fetches the node list, then logs in and asks for the IP position.
        viewModel.loadSavedNode()
        // The assignment is posted to the UI thread, where the account click reads userInfo; until
        // it arrives, expireAt is passed as null.
        VpnHelper.getInstance().login { runOnUiThread { userInfo = it } }
        // postValue may be called from any thread; the observer in setupDrawer stores the result
        // in ipInfo.
        VpnHelper.getInstance().getIpPosition { viewModel.ipPositionLiveData.postValue(it) }
    }

    /**
     * Attaches click handling, the drawer, the connection-state observer, the extras hook and the
     * country observer.
     */
    override fun initListeners() {
        //点击事件
        bindClickListeners()
        setupDrawer()
        observeConnectState()
        initExtras()
        observeSelectedCountry()
    }

    /**
     * Empty hook, called from initListeners.
     */
    fun initExtras() {}

    private fun setupDrawer() {
        drawer.setScrimColor(ContextCompat.getColor(applicationContext, R.color.color_00FFFFFF));
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }
        })
        // Keeps the latest IP position reported through the view model.
        viewModel.ipPositionLiveData.observe(this, Observer<IpPositionInfo> {
            ipInfo = it
        })
    }

    private var ipInfo: IpPositionInfo? = null
    private fun observeSelectedCountry() {
        // Shows the flag and the "country region" label, then marks the country and its first
        // child as checked. toggleConnection and the CONNECT branch look for that checked child;
        // child[0] needs the country to have at least one node.
        viewModel.getSelectedCountry().observe(this, Observer<CountryNode> {
            selectedCountry = it

            selectedCountry?.let {
                iv_proxy_county_icon.visibility = View.VISIBLE
                iv_proxy_county_icon.setFlagImage(it.country)
                tv_country.text = "${it.country} ${it.region}"

                it.check = true
                it.child[0].check = true
            }

        })
    }

    private var selectedCountry: CountryNode? = null
    private var userInfo: UserInfo? = null
    private var selectedNode: NodeInfo? = null

    private fun observeConnectState() {
        // Updates connectState and the status UI for each new state emitted by the view model.
        viewModel.connectStateLiveData.observe(this, Observer<VConnectState> {
            connectState = it
            when (connectState) {
                VConnectState.DISCONNECT -> {
                    setConnectStatusText(R.string.no_connection, R.color.colorPrimary)
                    // A disconnect while connectStage is 1 was not requested by the user, so it is
                    // shown as a failed connection.
                    if (connectStage == 1) {
                        showConnectFailed()
                    } else {
                        resetConnectView()
                    }
                }

                VConnectState.DISCONNECTING, VConnectState.DISCONNECT_NOT_SERVICE -> {
                    setConnectStatusText(R.string.no_connection, R.color.colorPrimary)

                    // The notice dialog is shown for both the DISCONNECTING and
                    // DISCONNECT_NOT_SERVICE states.
                    showNoticeDialog()

                    if (connectStage == 1) {
                        showConnectFailed()
                    } else {
                        resetConnectView()
                    }
                }

                VConnectState.CONNECT -> {
                    // Marks a live connection so that a later unrequested DISCONNECT shows the
                    // failure image.
                    connectStage = 1
                    setConnectStatusText(R.string.connected, R.color.color_169554)
                    showConnected()

                    // Opens the server location screen for the first checked node, with its ip,
                    // its country and the connect time set just above by showConnected.
                    // return@Observer stops after the first match.
                    selectedCountry?.let {
                        it.child.forEach {node ->
                            if (node.check) {
                                selectedNode = node
                                startActivity<SpeedVpnServerLocationActivity>(
                                    "ip" to node.ip,
                                    "country" to node.country,
                                    "time" to this.connectedAt
                                )
                                return@Observer

                            }
                        }
                    }


                }

                VConnectState.CONNECTING -> {
                    setConnectStatusText(R.string.connecting, R.color.color_EB9029)
                    startCountdown()
                }

                else -> {

                }
            }
        })
    }

    /**
     * Shows the spinner panel and counts down from 25. Each 1000 ms tick lowers the count, so
     * "24s" down to "0s" are shown, and the 26th tick reaches -1, about 26 seconds in. At that
     * point toggleConnection, in the CONNECTING state, disconnects, and the failure image is
     * shown.
     */
    private fun startCountdown() {
        iv_connect_loading.visibility = View.VISIBLE
        iv_connect_loading.startLoading()
        iv_connect_status.setImageResource(R.drawable.bg_connecting)
        rl_connect_loading.visibility = View.VISIBLE

        val countTime = AtomicInteger(25)
        tv_count_time.text = "$countTime" + "s"
        rl_connect_loading.postDelayed(object : Runnable {
            override fun run() {
                // Panel visibility acts as the cancel flag: once showConnected or resetConnectView
                // hides the panel, the pending tick does nothing and is not posted again.
                if (rl_connect_loading.visibility == View.VISIBLE) {
                    countTime.addAndGet(-1)
                    if (countTime.get() == -1) {
                        toggleConnection()
                        showConnectFailed()
                    } else {
                        tv_count_time.text = "$countTime" + "s"
                        rl_connect_loading.postDelayed(this, 1000)
                    }
                }
            }
        }, 1000)
    }

    private fun showNoticeDialog() {
        noticeDialog.show()
    }

    /**
     * The listener is set after show; ratings of 4 or 5 open the app's store page, and lower
     * ratings, for example 3, only show a thank-you toast.
     */
    private fun showRateDialog() {
        ratingDialog.show()
        ratingDialog.setListener(object : ScoreDialog.ScoreListener {
            override fun onRate(rating: Int) {
                if (rating >= 4) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                    startActivity(intent)
                } else {
                    ToastHelper.obtain(
                        applicationContext
                    ).showMessage(getString(R.string.score_success))
                }
            }
        })
    }

    /**
     * Hiding the loading panel here also ends any running countdown, because its next tick sees
     * the panel as not visible.
     */
    private fun showConnected() {
        connectedAt = System.currentTimeMillis()
        viewModel.refreshSpeed()
        iv_connect_status.setImageResource(R.drawable.connection_success)
        iv_connect_status.visibility = View.VISIBLE
        iv_connect_loading.visibility = View.GONE
        rl_connect_loading.visibility = View.GONE
        iv_connect_loading.stopLoading()
        onConnectedExtra()
    }

    /**
     * Empty hook, called at the end of showConnected.
     */
    fun onConnectedExtra() {}

    /**
     * Resets the view, then replaces the start image with the failure image.
     */
    private fun showConnectFailed() {
        resetConnectView()
        iv_connect_status.setImageResource(R.drawable.connection_fail)
    }

    /**
     * Stops and hides the spinner and the panel, which also ends a pending countdown, and restores
     * the start image.
     */
    private fun resetConnectView() {
        iv_connect_loading.stopLoading()
        iv_connect_loading.visibility = View.GONE
        rl_connect_loading.visibility = View.GONE
        iv_connect_status.setImageResource(R.drawable.start_connection)
        onConnectReset()
    }

    /**
     * Empty hook, called at the end of resetConnectView.
     */
    fun onConnectReset() {}

    /**
     * Every clickable view in the screen and the drawer shares one debounced listener that
     * dispatches on view id.
     */
    private fun bindClickListeners() {
        iv_menu.setOnClickListener(clickListener)
        iv_vip.setOnClickListener(clickListener)
        ll_account.setOnClickListener(clickListener)
        ll_select_proxy.setOnClickListener(clickListener)
        ll_contact_us.setOnClickListener(clickListener)
        ll_share.setOnClickListener(clickListener)
        ll_faq.setOnClickListener(clickListener)
        ll_about_us.setOnClickListener(clickListener)
        ll_privacy_policy.setOnClickListener(clickListener)
        rl_proxy_select.setOnClickListener(clickListener)
        rl_container.setOnClickListener(clickListener)
        iv_menu_close.setOnClickListener(clickListener)
        ll_rate_us.setOnClickListener(clickListener)
        rl_connect_status.setOnClickListener(clickListener)
    }

    /**
     * onDebouncedClick receives the clicks that DebounceClickListener lets through and routes each
     * by view id.
     */
    private val clickListener = object : DebounceClickListener() {
        override fun onDebouncedClick(v: View) {
            when (v.id) {

                R.id.rl_connect_status -> {
                    toggleConnection()
                }

                R.id.ll_rate_us -> {
                    showRateDialog()
                }

                R.id.iv_menu -> {
                    drawer.openDrawer(GravityCompat.START)
                }

                R.id.iv_vip -> {
                    startActivity<SpeedVpnPayActivity>()
                }

                R.id.ll_account -> {
                    // expireAt is null if the login callback has not yet set userInfo.
                    startActivity<SpeedVpnMyAccountActivity>(
                        "EXTRA_KEY_VALID_DATE" to userInfo?.expireAt
                    )
                }

                R.id.ll_select_proxy -> {
                    startActivity<SpeedVpnSelectProxyAppsActivity>()
                }

                R.id.ll_contact_us -> {
                    sendEmail("support@vpn-app.example")
                }

                R.id.ll_share -> {
                    viewModel.shareText(
                        "Download the secure, fast and free WOW VPN! Enjoy the private online experience right now!",
                        "http://vpn-share.example/vpn.apk"
                    )
                }

                R.id.ll_faq -> {
                    startActivity<SpeedVpnFAQActivity>()
                }

                R.id.ll_about_us -> {
                    startActivity<SpeedVpnAboutUsActivity>()
                }

                R.id.ll_privacy_policy -> {
                    startActivity<SpeedVpnPricacyActivity>()
                }

                R.id.rl_proxy_select -> {
                    startActivity<SpeedVpnNodeActivity>()
                }

                // Clicks on the container are taken here and do nothing.
                R.id.rl_container -> {

                }

                R.id.iv_menu_close -> {
                    drawer.closeDrawer(GravityCompat.START)
                }

            }
        }
    }


    /**
     * Exact match with Locale.SIMPLIFIED_CHINESE (zh_CN); zh_TW or a bare zh locale gives false.
     * The result is passed to connectVpn.
     */
    private fun isChineseLocale(): Boolean {
        val currentLocale: Locale = resources.configuration.locale
        return currentLocale == Locale.SIMPLIFIED_CHINESE
    }

    /**
     * Opens a mailto URI with a blank subject and body. Any exception, such as no app handling the
     * intent, shows a toast instead.
     */
    private fun sendEmail(email: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val data =
                "mailto:$email?subject= &body= "
            intent.data = Uri.parse(data)
            startActivity(intent)
        } catch (exception: Exception) {
            Toast.makeText(this, "Not Found Email App", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets connectStage to 1 first; the disconnect branches set it back to 0 so the DISCONNECT
     * that follows shows a plain reset and not a failure. In the disconnected states it connects
     * the first checked child of the selected country, and the return leaves the whole function.
     * With no selected country, or no checked child, only connectStage changes.
     */
    private fun toggleConnection() {
        connectStage = 1

        when (connectState) {

            VConnectState.DISCONNECT -> {
                selectedCountry?.let {
                    it.child.forEach { nodeInfo ->
                        if (nodeInfo.check) {
                            viewModel.connectVpn(nodeInfo, isChineseLocale())
                            return
                        }
                    }

                }

            }

            VConnectState.DISCONNECTING, VConnectState.DISCONNECT_NOT_SERVICE -> {
                selectedCountry?.let {
                    it.child.forEach { nodeInfo ->
                        if (nodeInfo.check) {
                            viewModel.connectVpn(nodeInfo, isChineseLocale())
                            return
                        }
                    }

                }
            }

            // The view resets at once instead of waiting for the state observer, then the view
            // model is asked to disconnect.
            VConnectState.CONNECT -> {
                connectStage = 0
                resetConnectView()
                viewModel.disconnectVpn()
            }

            // Cancels an attempt in progress; hiding the panel also stops the countdown.
            VConnectState.CONNECTING -> {
                connectStage = 0
                resetConnectView()
                viewModel.disconnectVpn()
            }

            else -> {}

        }
    }


    /**
     * Fills the ad views from the ad's metadata and registers the icon, the media view and the
     * call-to-action button as clickable. The button is made INVISIBLE, which keeps its space,
     * when the ad has no call to action.
     */
    private fun bindNativeAd(nativeAd: NativeAd, adView: View) {

        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        mediaView = nativeAdMedia
        mediaView?.setListener(createMediaListener())
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)


        // Set the Text.
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.text = nativeAd.adCallToAction
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText



        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdIcon)
        // mediaView was assigned from nativeAdMedia a few lines above.
        clickableViews.add(mediaView!!)
        clickableViews.add(nativeAdCallToAction)

        // Register the clickable views to listen for clicks.
        nativeAd.registerViewForInteraction(
            nativeAdLayout,
            mediaView,
            nativeAdIcon,
            clickableViews
        )


        // Tags each view with its native component role for the ad SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Runs on the main thread. It makes the event's country the selection and passes it to the
     * view model as a one-item list, together with the first child's id converted to Int. It
     * disconnects a live connection, then sets CONNECTING and connectStage 1 itself, starts the
     * countdown and connects the first child. The event's node must have at least one child.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectVpn(event: SpeedVpnNodeSelectEvent) {
        selectedCountry = event.node
        viewModel.selectNode(ArrayList<CountryNode>(1).apply {
            event.node.let { add(it) }
        },event.node.child[0].id.toInt())

        if (connectState == VConnectState.CONNECT) {
            viewModel.disconnectVpn()
        }

        connectState = VConnectState.CONNECTING
        connectStage = 1
        startCountdown()
        viewModel.connectVpn(event.node.child[0], isChineseLocale())
    }

    /**
     * A premium node picked by a VIP user; the event is sticky, so it is taken once and removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPremiumNode(event: SpeedVpnNodeEvent) {
        // Removing the sticky event stops it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        // Wraps the event's country, region and node list in a CountryNode so it follows the same
        // connect path as a normal selection.
        onConnectVpn(SpeedVpnNodeSelectEvent(CountryNode().apply {
            country = event.country
            region = event.region
            child = event.nodeList
        }))
    }


    /**
     * Destroys the media view and the ad before super.onDestroy, then unlinks from VpnHelper and
     * EventBus.
     */
    override fun onDestroy() {
        mediaView?.destroy()
        nativeAd?.unregisterView()
        nativeAd?.destroy()

        super.onDestroy()
        VpnHelper.getInstance().vpnActivityDestroy(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The first back press shows a toast and records its time. A second press within 2000 ms, for
     * example 1500 ms later, sends the task to the background when connected and finishes the
     * activity otherwise; a press 2500 ms later shows the toast again. Back presses are always
     * consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastHelper.obtain(
                    applicationContext
                ).showMessage(getString(R.string.quit))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                if (connectState == VConnectState.CONNECT) {
                    moveTaskToBack(true)
                } else {
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs each media playback event under TAG.
     */
    private fun createMediaListener(): MediaViewListener {
        return object : MediaViewListener {
            override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                Log.i(TAG, "MediaViewEvent: Volume $volume")
            }

            override fun onPause(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: Paused")
            }

            override fun onPlay(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: Play")
            }

            override fun onFullscreenForeground(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenForeground")
            }

            override fun onFullscreenBackground(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenBackground")
            }

            override fun onExitFullscreen(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: ExitFullscreen")
            }

            override fun onEnterFullscreen(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: EnterFullscreen")
            }

            override fun onComplete(mediaView: MediaView) {
                Log.i(TAG, "MediaViewEvent: Completed")
            }

        }
    }


    /**
     * Log tag used by the media listener.
     */
    companion object {
        private const val TAG = "SpeedVpnMainActivity"
    }
}
