/*
 * Shows a Google interstitial and turns its events into AdCallback calls. show stores the callback
 * and ad, clears the captured ad screen and calls showAd, which attaches an AdListener, shows the
 * ad and registers lifecycle callbacks on the Application. Those callbacks record the AdActivity
 * when it resumes, so a click can finish that screen. All state lives in the singleton's fields,
 * so only the latest show is tracked.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError

object AdMobInterstitial {

    var interstitialAd: InterstitialAd? = null
    var listener: AdCallback? = null

    val tag = AdActivity::class.java.simpleName
    /**
     * The resumed AdActivity recorded by lifecycleCallbacks; it stays null until the ad screen
     * resumes.
     */
    var activity: Activity? = null

    fun getInstance(): AdMobInterstitial {
        return AdMobInterstitial
    }

    fun show(context: Activity, mInterstitialAd: InterstitialAd, listener: AdCallback) {
        this.listener = listener
        this.interstitialAd = mInterstitialAd
        // Cleared so that a click cannot finish an ad screen recorded during an earlier show.
        this.activity = null
        showAd(context)
    }

    fun showAd(activity: Activity) {

        // Drops any earlier registration of the one shared callbacks object before it is
        // registered again at the end of this method.
        removeLifecycleCallbacks(activity)
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                Log.i(tag, "onAdClicked:${AdMobInterstitial.activity}")
                // This is showAd's activity parameter, used only to reach the Application, while
                // AdMobInterstitial.activity is the ad screen.
                removeLifecycleCallbacks(activity)
                // close the ad screen captured while it was resumed
                AdMobInterstitial.activity?.finish()
                // Nulling after onDismiss keeps the later onAdClosed from reporting a second
                // dismissal.
                listener?.onDismiss()
                listener = null
            }

            override fun onAdClosed() {
                super.onAdClosed()
                removeLifecycleCallbacks(activity)
                listener?.onDismiss()
                // The ad's later reloads report to this listener too; this show's callback is done.
                listener = null
                Log.i(tag, "onAdClosed")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                removeLifecycleCallbacks(activity)
                // The failure text has the form "admobAd:<code>--><message>".
                listener?.onFailure("admobAd:${error.code}-->${error.message}")
                Log.i(tag, "onAdFailedToLoad:$error")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                Log.i(tag, "onAdOpened")
                listener?.onSuccess()
            }

        }

        interstitialAd?.show()

        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * listener to the Activity Lifecycle callbacks
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                Log.i(tag, "onActivityResumed:${activity.javaClass.name}")
                // Matching is done by class name, so other screens' resumes are only logged.
                if (activity.javaClass.name == AdActivity::class.java.name) {
                    AdMobInterstitial.activity = activity
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        }

    /**
     * remove listening for Activity Lifecycle callbacks
     */
    fun removeLifecycleCallbacks(activity: Activity) {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)

    }


}
