/*
 * Holds the app's AdMob state in one eagerly created instance: an interstitial and an app-open ad,
 * both requested in init. Each step is logged to Firebase Analytics as a SELECT_ITEM event.
 * showInterstitialAd shows the interstitial when it is loaded; otherwise it fails at once and
 * starts a reload, and after a dismissal the same interstitial object is reloaded for reuse.
 * showSplashAd shows the held app-open ad; on dismissal or show failure it opens a given activity,
 * finishes the current one and fetches a new app-open ad. init must run before any show call or
 * listener logging, since firebaseAnalytics and interstitialAd are set there.
 */
package app.ads

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import java.util.UUID

class AdMobController private constructor() {

    private val tag = AdMobController::class.java.simpleName

    companion object {
        /**
         * Created when the class loads; the private constructor makes this the only instance.
         */
        private val INSTANCE = AdMobController()
        fun getInstance(): AdMobController {
            return INSTANCE
        }
    }

    /**
     * Assigned in init; every listener and show path logs through it, so any use before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Created once per loadInterstitialAd call and then reloaded in place by showInterstitialAd.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set only when an app-open load succeeds; a later successful fetch replaces it, and
     * showSplashAd uses whatever is held.
     */
    private var appOpenAd: AppOpenAd? = null

    /**
     * Replaced with a new callback object on every fetchOpenAd call.
     */
    private var appOpenLoadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    fun init(context: Context) {
        if (!AdManager.isEnabled()) return
        MobileAds.initialize(context, InitializationListener)
        // Must be assigned before loadAds, because both loaders log an event right after
        // requesting their ad.
        firebaseAnalytics = Firebase.analytics
        loadAds(context)
    }

    private fun loadAds(context: Context) {
        fetchOpenAd(context)
        loadInterstitialAd(context)
    }

    /**
     * Builds a new interstitial with its unit ID and a listener that only logs clicks, closes,
     * load failures and opens, then requests an ad and logs the request. Load results are not
     * reported to any AdCallback; showInterstitialAd checks isLoaded instead.
     */
    private fun loadInterstitialAd(context: Context) {
        interstitialAd = InterstitialAd(context)
        interstitialAd?.adUnitId = "<ADMOB_INTERSTITIAL_UNIT_ID>"
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                Log.i(tag, "onAdClicked")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAdClicked")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobInterstitial")
                    // The interstitialAd field is read when the click happens, so the logged unit
                    // ID is the one current at that moment.
                    interstitialAd?.let {
                        param(FirebaseAnalytics.Param.CONTENT, it.adUnitId)
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                Log.i(tag, "onAdClosed")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAdClosed")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobInterstitial")
                    interstitialAd?.let {
                        param(FirebaseAnalytics.Param.CONTENT, it.adUnitId)
                    }
                }
            }

            override fun onAdFailedToLoad(e: LoadAdError?) {
                super.onAdFailedToLoad(e)
                Log.i(tag, "onAdFailedToLoad:$e")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAdFailedToLoad")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobInterstitial")
                    // CONTENT is added only when an error object arrives; for example, code 3 with
                    // message m yields "unitId:3-->m", where unitId is the interstitial's ad unit
                    // ID.
                    e?.let {
                        param(FirebaseAnalytics.Param.CONTENT, "${interstitialAd?.adUnitId}:${e.code}-->${e.message}")
                    }
                }
            }

            override fun onAdOpened() {
                super.onAdOpened()
                Log.i(tag, "onAdOpened")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAdOpened")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobInterstitial")
                    interstitialAd?.adUnitId?.let {
                        param(FirebaseAnalytics.Param.CONTENT, it)
                    }
                }
            }
        }
        // The request is asynchronous; results come only through the listener set above.
        interstitialAd?.loadAd(AdRequest.Builder().build())
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "loadAd")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobInterstitial")
            interstitialAd?.adUnitId?.let {
                param(FirebaseAnalytics.Param.CONTENT, it)
            }
        }
    }

    /**
     * Starts an asynchronous portrait app-open load; success stores the ad in appOpenAd for
     * showSplashAd, and failure only logs the error code and message. Called from loadAds and
     * again after each splash ad is dismissed or fails to show.
     */
    private fun fetchOpenAd(context: Context) {
        appOpenLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdFailedToLoad(e: LoadAdError) {
                Log.i(tag, "onAppOpenAdFailedToLoad：$e")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAppOpenAdFailedToLoad")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
                    param(
                        FirebaseAnalytics.Param.CONTENT,
                        "<ADMOB_APP_OPEN_UNIT_ID>:${e.code}-->${e.message}"
                    )
                }
            }

            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                Log.i(tag, "onAppOpenAdLoaded")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                    param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                    param(FirebaseAnalytics.Param.ITEM_NAME, "onAppOpenAdLoaded")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
                    param(FirebaseAnalytics.Param.CONTENT, "<ADMOB_APP_OPEN_UNIT_ID>")
                }
            }

        }
        AppOpenAd.load(
            context,
            "<ADMOB_APP_OPEN_UNIT_ID>",
            createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            appOpenLoadCallback
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "fetchOpenAd")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
            param(
                FirebaseAnalytics.Param.CONTENT,
                "<ADMOB_APP_OPEN_UNIT_ID>"
            )
        }
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }


    /**
     * Does nothing on completion, so nothing in this class waits for SDK initialization to finish
     * before loading ads.
     */
    object InitializationListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus?) {
        }
    }

    /**
     * Shows the loaded interstitial through AdMobInterstitial, using a wrapping callback that
     * forwards every event and reloads the same ad object after dismissal. If the ad is not loaded
     * yet, it fails at once with "admob ad not load" and starts a reload so a later call can
     * succeed; AdManager's proxy turns this failure into its Facebook fallback.
     */
    fun showInterstitialAd(activity: Activity, adListener: AdCallback) {
        if (!AdManager.isEnabled()) {
            adListener.onFailure("no open ad")
            return
        }
        // interstitialAd is non-null only after init has run, so this !! requires init to have
        // been called first.
        if (interstitialAd!!.isLoaded) {
            AdMobInterstitial.show(activity, interstitialAd!!, object :
                AdCallback {
                override fun onSuccess() {
                    adListener.onSuccess()
                }

                override fun onDismiss() {
                    adListener.onDismiss()
                    // Reloads the same InterstitialAd so a later call finds it loaded again; the
                    // failure path below does not reload.
                    interstitialAd?.loadAd(AdRequest.Builder().build())
                }

                override fun onFailure(msg: String) {
                    adListener.onFailure(msg)
                }

            })
        } else {
            Log.d(tag, "The interstitial wasn't loaded yet.")
            adListener.onFailure("admob ad not load")
            interstitialAd?.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Returns true once it has asked the held app-open ad to show. It returns false when ads are
     * off or no app-open ad has loaded yet, and the caller must then continue on its own. runnable
     * is invoked on show, on show failure and on dismissal, so an ad that is shown and then
     * dismissed calls it twice.
     */
    fun showSplashAd(activity: Activity, component: ComponentName, runnable: () -> Unit): Boolean {
        if (!AdManager.isEnabled()) return false
        appOpenAd?.apply {
            this.show(activity, object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    Log.i(tag, "onAdShowedFullScreenContent")
                    runnable()
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                        param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                        param(FirebaseAnalytics.Param.ITEM_NAME, "onAdShowedFullScreenContent")
                        param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
                    }
                }

                override fun onAdFailedToShowFullScreenContent(e: AdError?) {
                    super.onAdFailedToShowFullScreenContent(e)
                    //这里认为广告失败也是放行
                    val intent = Intent()
                    intent.setPackage(activity.packageName)
                    intent.component = component
                    activity.startActivity(intent)
                    activity.finish()
                    // Prefetches the next app-open ad; until it loads, appOpenAd still holds the
                    // ad just used.
                    fetchOpenAd(activity)
                    runnable()
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                        param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                        param(
                            FirebaseAnalytics.Param.ITEM_NAME,
                            "onAdFailedToShowFullScreenContent"
                        )
                        param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
                        e?.let {
                            param(FirebaseAnalytics.Param.CONTENT, "${e.code}-->${e.message}")
                        }
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // Same hand-off as the failure path: open component, finish this activity,
                    // fetch the next ad, run runnable.
                    val intent = Intent()
                    intent.setPackage(activity.packageName)
                    intent.component = component
                    activity.startActivity(intent)
                    activity.finish()
                    fetchOpenAd(activity)
                    runnable()
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                        param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                        param(FirebaseAnalytics.Param.ITEM_NAME, "onAdDismissedFullScreenContent")
                        param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
                    }
                }
            })
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
                param(FirebaseAnalytics.Param.ITEM_NAME, "showSplashAd")
                param(FirebaseAnalytics.Param.CONTENT_TYPE, "admobSplash")
            }
            return true
        }
        return false
    }

}
