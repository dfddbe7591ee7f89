// Stand-in for Meta Audience Network InterstitialAd: not the real SDK; a load succeeds without any
// network (unless AudienceNetworkAds.failLoads is set) and a show only reports displayed, then
// dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Reports onAdLoaded, or onError when AudienceNetworkAds.failLoads is set, on the main thread
     * after this call returns. Nothing is reported once the ad is destroyed.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        boolean fail = AudienceNetworkAds.failLoads;
        InterstitialAdListener target = listener;
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = !fail;
            if (target == null) {
                return;
            }
            if (fail) {
                target.onError(this, new AdError(1, "No ad to show"));
            } else {
                target.onAdLoaded(this);
            }
        });
    }

    /**
     * Uses up the loaded ad: reports onInterstitialDisplayed, then onInterstitialDismissed, each on
     * the main thread. Returns false, and reports nothing, when no ad is loaded.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialAdListener target = listener;
        if (target != null) {
            mainHandler.post(() -> target.onInterstitialDisplayed(this));
            mainHandler.post(() -> target.onInterstitialDismissed(this));
        }
        return true;
    }

    /** Drops the ad: it can no longer be shown, and a load still in flight reports nothing. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public final class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener listener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static final class InterstitialLoadAdConfig {

        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
