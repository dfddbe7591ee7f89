/*
 * Logs whether Audience Network initialization succeeded, with its message, for
 * FacebookInterstitial.init.
 */
package app.ads

import android.util.Log
import com.facebook.ads.AudienceNetworkAds

object NetworkInitListener : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.i("facebook", "AudienceNetworkAds init:${result.isSuccess}--${result.message}")
    }
}
