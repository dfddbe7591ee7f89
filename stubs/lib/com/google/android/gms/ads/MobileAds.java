// Stand-in for Google Mobile Ads (AdMob) MobileAds: not the real SDK; it serves no ads and only
// lets the app's ad code run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Test hook: when true, every interstitial and app open ad load reports an error. */
    public static boolean failLoads = false;

    private MobileAds() {
    }

    /** Reports completion on the main thread, after this call returns. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
