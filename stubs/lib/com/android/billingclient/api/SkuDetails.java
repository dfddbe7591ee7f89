// Stand-in for Google Play Billing Library SkuDetails: not the real library; the stand-in store
// knows no product, so it never creates one.
package com.android.billingclient.api;

public class SkuDetails {

    private String sku;

    public String getSku() {
        return sku;
    }
}
