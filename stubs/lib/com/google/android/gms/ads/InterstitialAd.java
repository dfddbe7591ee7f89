// Stand-in for Google Mobile Ads (AdMob) InterstitialAd: not the real SDK; a load succeeds without
// any network (unless MobileAds.failLoads is set) and a show only reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports onAdLoaded, or onAdFailedToLoad when MobileAds.failLoads is set, on the main thread
     * after this call returns. The listener is read when the result is delivered.
     */
    public void loadAd(AdRequest request) {
        boolean fail = MobileAds.failLoads;
        mainHandler.post(() -> {
            if (fail) {
                loaded = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(1, "No ad to show"));
                }
            } else {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses up the loaded ad: reports onAdOpened, then onAdClosed, each on the main thread. Does
     * nothing if no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
