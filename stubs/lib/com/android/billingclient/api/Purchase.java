// Stand-in for Google Play Billing Library Purchase: not the real library; the stand-in store never
// creates one.
package com.android.billingclient.api;

public class Purchase {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
