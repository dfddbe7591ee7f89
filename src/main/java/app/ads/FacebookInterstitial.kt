package app.ads

import android.app.Activity
import android.content.Context
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.UUID

/**
 * Each showInterstitial call destroys and replaces interstitialAd, and FacebookAdListener.onAdLoaded
 * shows whatever it holds at that moment; the listener destroys the ad once it is dismissed or fails.
 */
object FacebookInterstitial {

    lateinit var interstitialAd: InterstitialAd
    val providerName: String = "facebook"
    /**
     * This is set by init. Until then, showInterstitial or any listener event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Sets up Firebase Analytics and initializes the Audience Network SDK
     * if it is not initialized yet
     * @param context a context instance
     */
    fun init(context: Context) {
        firebaseAnalytics = Firebase.analytics

        // The guard keeps repeated init calls from initializing the SDK again. The analytics
        // instance is still reassigned each time.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AdSettings.setIntegrationErrorMode(
                AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE
            )
            AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(NetworkInitListener)
                .initialize()
        }
    }

    /**
     * Load an interstitial ad, shown as soon as it is loaded
     * @param activity the activity the ad is created with
     */
    fun showInterstitial(activity: Activity, adListener: AdCallback) {
        val placementId = "YOUR_PLACEMENT_ID"
        if (this::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = InterstitialAd(activity, placementId)
        val listener = FacebookAdListener(adListener,placementId)

        // loadAd returns at once. The ad is shown later, from FacebookAdListener.onAdLoaded.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build())

        // Logged when the load is requested, whether or not the ad is ever displayed.
        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "showInterstitial")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            param(FirebaseAnalytics.Param.CONTENT, placementId)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, paramsBuilder.bundle)
    }

}
