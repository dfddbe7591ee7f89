// Stand-in for Google Play Billing Library BillingClient: not the real library; a store that
// answers unpaid. It connects, knows no product and holds no purchase, so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    /** No product can be bought: returns ITEM_UNAVAILABLE and reports no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable");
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
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing unavailable";
            default:
                return "Error " + code;
        }
    }

    /** The purchases listener is never called, since nothing is ever bought. */
    public static final class Builder {

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }
}
