/*
 * Routes ad work for the app. initSdk turns on Firebase Analytics and logs a start event. It then
 * initializes the AdMob and Facebook wrappers, logs a success event and looks up the advertising
 * ID off the main thread. showInterstitialAd shows a loading dialog and asks AdMobController for
 * an interstitial through AdCallbackProxy, which may hand the request once to
 * FacebookInterstitial. initSdk has to run first, because AdMobController's show path reads the
 * interstitial it creates there.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.ui.widget.dialog.loading.LoadingDialog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.niublityapp.vpn.R
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object AdManager {

    private val enabled = true

    fun isEnabled(): Boolean {
        return enabled
    }

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    fun initSdk(context: Context) {
        if (!enabled) return
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        var bundle = Bundle()
        var uuid = UUID.randomUUID().toString()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, uuid)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "initSdkStart")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdManager")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)

        AdMobController.getInstance().init(context)
        FacebookInterstitial.init(context)

        bundle = Bundle()
        uuid = UUID.randomUUID().toString()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, uuid)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "initSdkSuc")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdManager")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
        // Runs on a new thread because the advertising ID lookup blocks and is not allowed on the
        // main thread; the ID is only written to the log.
        Thread(DeviceIdFetcher(context)).start()
    }

    private class DeviceIdFetcher(private val context: Context) : Runnable {

        override fun run() {
            try {
                val info: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                Log.i("AdManager", "deviceId:" + info.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun showInterstitialAd(activity: Activity, adListener: AdCallback) {
        if (!enabled) {
            adListener.onFailure("showInterstitialAd error,not open ad")
            return
        }
        val dialog = LoadingDialog(activity)
        dialog.setLabel(activity.getString(R.string.text_loading))
        dialog.show()
        // Starts at 0 for each call, so the Facebook fallback is tried at most once per request.
        val counter = AtomicInteger(0)
        val cb = AdCallbackProxy(adListener, counter, activity, dialog)
        AdMobController.getInstance().showInterstitialAd(activity, cb)
    }

    // On the first failure retries with FacebookInterstitial; a later failure is passed on.
    private class AdCallbackProxy(
        private val adListener: AdCallback,
        private val counter: AtomicInteger,
        private val activity: Activity,
        private val dialog: LoadingDialog
    ) : AdCallback {
        override fun onSuccess() {
            adListener.onSuccess()
        }

        override fun onDismiss() {
            dialog.dismiss()
            adListener.onDismiss()
        }

        /**
         * Facebook is given this same proxy, so its failure lands in the else branch. Example:
         * AdMob reports "admob ad not load", the counter goes from 0 to 1 and Facebook is asked;
         * if Facebook then fails with m, the dialog closes and the caller receives m only.
         */
        override fun onFailure(msg: String) {
            if (counter.get() == 0) {
                counter.set(1)
                FacebookInterstitial.showInterstitial(activity, this)
            } else {
                dialog.dismiss()
                adListener.onFailure(msg)
            }
        }
    }

}
