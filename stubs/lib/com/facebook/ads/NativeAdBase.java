// Stand-in for Meta Audience Network NativeAdBase: not the real SDK; a load succeeds without any
// network (unless AudienceNetworkAds.failLoads is set) and gives an ad whose texts are all empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;


public abstract class NativeAdBase implements Ad {

    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Reports onAdLoaded, or onError when AudienceNetworkAds.failLoads is set, on the main thread
     * after this call returns. Nothing is reported once the ad is destroyed.
     */
    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener target = config.listener;
        boolean fail = AudienceNetworkAds.failLoads;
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

    /** Null until the ad has loaded. */
    public String getAdSocialContext() {
        return loaded ? "" : null;
    }

    /** Null until the ad has loaded. */
    public String getAdCallToAction() {
        return loaded ? "" : null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /** Null until the ad has loaded. */
    public String getAdvertiserName() {
        return loaded ? "" : null;
    }

    /** Null until the ad has loaded. */
    public String getAdBodyText() {
        return loaded ? "" : null;
    }

    public void unregisterView() {
    }

    /** Drops the ad; a load still in flight reports nothing. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public final class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig {

        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        /** The stand-in tracks no views. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
