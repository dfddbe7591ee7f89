// Stand-in for Meta Audience Network AudienceNetworkAds: not the real SDK; initialising always
// succeeds and needs no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    /** Test hook: when true, every interstitial and native ad load reports an error. */
    public static boolean failLoads = false;

    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {

        private InitListener initListener;

        private InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.initListener = listener;
            return this;
        }

        /** Marks the SDK initialised at once and reports success on the main thread. */
        public void initialize() {
            initialized = true;
            InitListener listener = initListener;
            if (listener == null) {
                return;
            }
            InitResult result = new InitResult() {
                @Override
                public boolean isSuccess() {
                    return true;
                }

                @Override
                public String getMessage() {
                    return "Initialized";
                }
            };
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(result));
        }
    }

    public interface InitListener {

        void onInitialized(InitResult result);
    }

    public interface InitResult {

        boolean isSuccess();

        String getMessage();
    }
}
