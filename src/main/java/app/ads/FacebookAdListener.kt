/*
 * Turns Audience Network interstitial events into AdCallback calls and logs each event except the
 * impression to Firebase Analytics. Each logged event is a SELECT_ITEM with content type
 * "facebookAd" and the placement id. The code relies on FacebookInterstitial: its init must set
 * firebaseAnalytics before any event arrives, and onAdLoaded shows the ad that showInterstitial
 * stored there most recently. Every event gets a fresh random ITEM_ID, so that id does not link
 * the events of one ad.
 */
package app.ads

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import java.util.UUID

class FacebookAdListener(private val adListener: AdCallback, private val placementId: String) :
    InterstitialAdListener {

    override fun onInterstitialDisplayed(ad: Ad) {
        Log.e(FacebookInterstitial.providerName,"Interstitial ad displayed.")
        adListener.onSuccess()
        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "onInterstitialDisplayed")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            param(FirebaseAnalytics.Param.CONTENT, placementId)
        }
        // firebaseAnalytics is lateinit, so this throws UninitializedPropertyAccessException if
        // FacebookInterstitial.init has not run.
        FacebookInterstitial.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,
            paramsBuilder.bundle)
    }

    override fun onInterstitialDismissed(ad: Ad) {
        Log.e(FacebookInterstitial.providerName,"Interstitial ad dismissed.")
        // The ad is destroyed before the callback, so it cannot be shown again after dismissal.
        ad.destroy()
        adListener.onDismiss()
        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "onInterstitialDismissed")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            param(FirebaseAnalytics.Param.CONTENT, placementId)
        }
        FacebookInterstitial.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,
            paramsBuilder.bundle)
    }

    override fun onError(ad: Ad?, adError: AdError) {
        // The SDK may report an error with no ad, hence the safe call.
        ad?.destroy()
        adListener.onFailure("facebookAd:${adError.errorMessage}")
        Log.e(FacebookInterstitial.providerName,"Interstitial ad failed to load: " + adError.errorMessage)

        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "onError")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            // Here CONTENT carries "<placementId>:<code>--><message>" instead of the bare
            // placement id.
            param(FirebaseAnalytics.Param.CONTENT, "$placementId:${adError.errorCode}-->${adError.errorMessage}")
        }
        FacebookInterstitial.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,
            paramsBuilder.bundle)
    }

    override fun onAdLoaded(ad: Ad) {
        Log.d(FacebookInterstitial.providerName,"Interstitial ad is loaded and ready to be displayed!")
        // Show the ad
        FacebookInterstitial.interstitialAd.show()
        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "onAdLoaded")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            param(FirebaseAnalytics.Param.CONTENT, placementId)
        }
        FacebookInterstitial.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,
            paramsBuilder.bundle)
    }

    /**
     * Clicks produce no AdCallback call; they are only recorded in analytics.
     */
    override fun onAdClicked(ad: Ad) {
        Log.d(FacebookInterstitial.providerName,"Interstitial ad clicked!")
        val paramsBuilder = ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.ITEM_ID, UUID.randomUUID().toString())
            param(FirebaseAnalytics.Param.ITEM_NAME, "onAdClicked")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "facebookAd")
            param(FirebaseAnalytics.Param.CONTENT, placementId)
        }
        FacebookInterstitial.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,
            paramsBuilder.bundle)
    }

    /**
     * Impressions are only logged and are not sent to analytics.
     */
    override fun onLoggingImpression(ad: Ad) {
        Log.d(FacebookInterstitial.providerName,"Interstitial ad impression logged!")
    }
}
