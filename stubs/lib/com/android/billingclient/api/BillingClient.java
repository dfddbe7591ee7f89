// Stand-in for Google Play Billing Library BillingClient: not the real library; a store that
// answers unpaid. It connects, knows no product and holds no purchase, so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BillingClient {

    /**
     * Test hook: the response code startConnection reports. Anything other than OK fails the
     * setup with a matching debug message.
     */
    public static int setupResponseCode = BillingResponseCode.OK;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Reports onBillingSetupFinished with setupResponseCode on the main thread. */
    public void startConnection(BillingClientStateListener listener) {
        int code = setupResponseCode;
        BillingResult result = new BillingResult(code, debugMessageFor(code));
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    /** No purchase is held, so every consume answers ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                "Item not owned by the user.");
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    /** No product can be bought: returns ITEM_UNAVAILABLE and reports no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                "The requested product is not available for purchase.");
    }

    /** No product is known: answers OK with an empty list, on the main thread. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, new ArrayList<>()));
    }

    private static String debugMessageFor(int code) {
        switch (code) {
            case BillingResponseCode.OK:
                return "";
            case BillingResponseCode.USER_CANCELED:
                return "User canceled";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Service unavailable";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing unavailable";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "Developer error";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "Error";
        }
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * As with the real library, both a listener and enablePendingPurchases are required. The
         * listener is never called, since nothing is ever bought.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException(
                        "Support for pending purchases must be enabled.");
            }
            return new BillingClient();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }
}
