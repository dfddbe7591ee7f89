/*
 * Shows the current VPN connection's server IP, country flag and name, live upload and download
 * speed, and elapsed connection time, alongside a Facebook native ad and an exit interstitial.
 * initData reads the intent extras and posts speedUpdater once. The runnable then reposts itself
 * every second, pulling speeds from VpnHelper and formatting them in refreshSpeedStats, until
 * onDestroy removes it. initViews starts the native ad load with the activity as listener, and
 * onAdLoaded hands the loaded ad to bindNativeAd. Back presses and finish calls both go through an
 * AdManager interstitial, and the screen only closes through superFinish.
 */
package com.cyrator.vpn.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.AdCallback
import app.ads.AdManager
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
import com.cyrator.vpn.ui.widget.SpeedVpnDrawableTextView
import com.valtavo.sdk.VpnHelper
import de.hdodenhof.circleimageview.CircleImageView
import me.jessyan.autosize.utils.LogUtils

class SpeedVpnServerLocationActivity : SpeedVpnBaseActivityVM(), NativeAdListener {

    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: NativeAdLayout? = null
    private var adChoicesContainer: LinearLayout? = null
    private var adOptionsView: AdOptionsView? = null
    private var nativeAdMedia: MediaView? = null
    /**
     * Start of the connection in epoch milliseconds; refreshSpeedStats subtracts it from the
     * current time to get the elapsed duration.
     */
    private var connectTime: Long = 0L
    override fun getLayoutId(): Int {
        return R.layout.activity_server_location
    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so speedUpdater's
     * view updates run on the UI thread.
     */
    private val handler = Handler()
    private val speedUpdater = object : Runnable {
        override fun run() {
            refreshSpeedStats()
            // Reposting itself keeps the refresh running every second after the single initial
            // post, until onDestroy removes it.
            handler.postDelayed(this, 1_000)
        }
    }

    /**
     * Removing speedUpdater here stops the self-reposting loop; otherwise the runnable would keep
     * firing and touching views after the activity is gone.
     */
    override fun onDestroy() {
        handler.removeCallbacks(speedUpdater)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()

        val ip = intent.getStringExtra("ip")
        val country = intent.getStringExtra("country")
        // Without a "time" extra, connectTime is the moment this screen opens, so the counter
        // starts at 00:00:00.
        connectTime =
            intent.getLongExtra("time", System.currentTimeMillis()) // 允许传入，否则用当前

        findViewById<CircleImageView>(R.id.iv_country).setFlagImage(country)
        findViewById<SpeedVpnDrawableTextView>(R.id.tv_ip).text = ip
        findViewById<TextView>(R.id.tv_country).text = country

        // start live-updating display
        handler.postDelayed(speedUpdater, 1_000)
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /** Updates upload, download, and connection time every second */
    @SuppressLint("SetTextI18n")
    private fun refreshSpeedStats() {
        // Reads the helper's current speed values on each tick; the shown code neither caches nor
        // smooths them.
        val vpn = VpnHelper.getInstance()

        // upload speed
        var speed = vpn.uploadSpeed
        val uSuffix: String
        // Integer division truncates. For example, 15,000,000 shows "15MB/s", while 5,000,000
        // falls to the next branch and shows "5000KB/s". A value of exactly 1,000 is not above
        // 1,000, so it shows "1000B/s".
        if (speed > 10_001_000L) {
            speed /= 1_000_000; uSuffix = "MB/s"
        } else if (speed > 1_000) {
            speed /= 1_000; uSuffix = "KB/s"
        } else uSuffix = "B/s"
        // The same branches are repeated for download below, so any change to the thresholds must
        // be made in both places.
        findViewById<TextView>(R.id.tv_date_upload).text = "$speed$uSuffix"

        // download speed
        speed = vpn.downloadSpeed
        val dSuffix: String
        if (speed > 10_001_000L) {
            speed /= 1_000_000; dSuffix = "MB/s"
        } else if (speed > 1_000) {
            speed /= 1_000; dSuffix = "KB/s"
        } else dSuffix = "B/s"
        findViewById<TextView>(R.id.tv_date_download).text = "$speed$dSuffix"

        // connection time
        var seconds = (System.currentTimeMillis() - connectTime) / 1_000
        // Builds hh:mm:ss by hand. For example, 3,725 seconds gives h=1 ("01") and leaves 125;
        // then m=2 ("02") leaves 5; the result is "01:02:05". Hours above 99 simply print more
        // digits.
        var duration = ""
        if (seconds >= 3_600) {
            val h = seconds / 3_600
            duration += if (h >= 10) "$h" else "0$h"
        } else duration += "00"
        duration += ":"
        seconds %= 3_600
        if (seconds >= 60) {
            val m = seconds / 60
            duration += if (m >= 10) "$m" else "0$m"
        } else duration += "00"
        duration += ":"
        seconds %= 60
        // Seconds are padded to two digits the same way as hours and minutes, so 7 becomes "07".
        duration += if (seconds >= 10) "$seconds" else "0$seconds"

        findViewById<TextView>(R.id.tv_connection_item).text = duration
    }

    override fun initViews() {
        super.initViews()

        // Both containers must be found before the ad loads, because onAdLoaded returns early when
        // nativeAdLayout is null and skips the AdChoices icon when adChoicesContainer is null.
        nativeAdLayout = findViewById(R.id.native_ad_container2)
        adChoicesContainer = findViewById(R.id.ad_choices_container)

        // Load ad into Native Ad Container
        nativeAd = NativeAd(this, "YOUR_PLACEMENT_ID")
        // Loading is asynchronous. The result arrives later through onAdLoaded or onError on this
        // activity.
        nativeAd?.loadAd(nativeAd!!.buildLoadAdConfig().withAdListener(this).build())
    }

    override fun onMediaDownloaded(ad: Ad?) {
        // Logs only when the callback refers to this activity's own ad instance.
        if (nativeAd == ad) {
            LogUtils.d("onMediaDownload")
        }
    }


    override fun onError(ad: Ad?, error: AdError?) {
        LogUtils.e("${ad!!.placementId} error: ${error!!.errorMessage}")
    }

    override fun onAdLoaded(ad: Ad) {
        nativeAd?.let {
            // The identity check makes sure only the ad this activity requested is bound.
            if (it !== ad) {
                return
            }

            // Setup the Native Ad View.
            if (nativeAdLayout == null) {
                // With no layout to draw into, the loaded ad is dropped and never registered.
                return
            }
            // Unregister last ad
            it.unregisterView()

            // Add the AdChoices icon
            if (adChoicesContainer != null) {
                // The container is cleared before the new AdOptionsView is added at index 0, so
                // only one AdChoices icon shows even if a load callback arrives again.
                adOptionsView = AdOptionsView(
                    this, nativeAd, nativeAdLayout
                )
                adChoicesContainer?.removeAllViews()
                adChoicesContainer?.addView(adOptionsView, 0)
            }

            // The non-null assertions rely on the checks above: it is nativeAd, and nativeAdLayout
            // was tested for null.
            bindNativeAd(nativeAd!!, nativeAdLayout!!)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindNativeAd(nativeAd: NativeAd, nativeAdView: View) {
        // Create native UI using the ad metadata.
        val nativeAdIcon = nativeAdView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = nativeAdView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = nativeAdView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = nativeAdView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext =
            nativeAdView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = nativeAdView.findViewById<Button>(R.id.native_ad_call_to_action)
        nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media)

        // MediaListener Setting
        nativeAdMedia?.setListener(buildListener())

        // Set the Text.
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText

        // You can use the following to specify the clickable areas.
        val clickableViews = mutableListOf<View>().apply {
            // Only the icon, media and call-to-action button take clicks; the title, body and
            // social context stay unclickable.
            add(nativeAdIcon)
            add(nativeAdMedia!!)
            add(nativeAdCallToAction)
        }
        // Registers against the nativeAdLayout field rather than the nativeAdView parameter. From
        // onAdLoaded these are the same object.
        nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews)

        // Tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(
            nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT
        )
        NativeAdBase.NativeComponentTag.tagView(
            nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION
        )
    }

    override fun onAdClicked(ad: Ad?) {
        LogUtils.d("${ad?.placementId ?: ""} click")
    }

    override fun onLoggingImpression(ad: Ad?) {
        LogUtils.d("ad show")
    }

    /* ---------- interstitial callback ---------- */
    override fun onBackPressed() {      // system back = same path
        // super.onBackPressed is never called, so back only closes the screen once the
        // interstitial is dismissed or fails. onSuccess leaves the activity open.
        AdManager.showInterstitialAd(
            this@SpeedVpnServerLocationActivity,
            object : AdCallback {
                override fun onSuccess() {}
                override fun onDismiss() {
                    superFinish()
                }

                override fun onFailure(message: String) {
                    superFinish()
                }
            })
    }

    /**
     * Every finish call goes through this override, including the iv_back listener, so each exit
     * path shows the interstitial first.
     */
    override fun finish() {
        AdManager.showInterstitialAd(
            this@SpeedVpnServerLocationActivity,
            object : AdCallback {
                override fun onSuccess() {}
                override fun onDismiss() {
                    superFinish()
                }

                override fun onFailure(message: String) {
                    superFinish()
                }
            })
    }

    /**
     * Calls Activity.finish directly, bypassing the overridden finish; calling finish() here would
     * show the interstitial again.
     */
    private fun superFinish() {
        super.finish()
    }

    companion object {
        /**
         * Returns a new logger each time, so each bindNativeAd call attaches its own listener to
         * the media view.
         */
        private fun buildListener(): MediaViewListener {
            return MediaEventLogger()
        }

        /**
         * Only writes each playback, volume and fullscreen event to the debug log; it does not
         * change any state.
         */
        class MediaEventLogger : MediaViewListener {
            override fun onVolumeChange(mediaView: MediaView, volumePercentage: Float) {
                LogUtils.d("MediaViewEvent: Volume $volumePercentage")
            }

            override fun onPause(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: Paused")
            }

            override fun onPlay(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: Play")
            }

            override fun onComplete(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: Completed")
            }

            override fun onExitFullscreen(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: ExitFullscreen")
            }

            override fun onEnterFullscreen(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: EnterFullscreen")
            }

            override fun onFullscreenBackground(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: FullscreenBackground")
            }

            override fun onFullscreenForeground(mediaView: MediaView) {
                LogUtils.d("MediaViewEvent: FullscreenForeground")
            }
        }
    }
}
