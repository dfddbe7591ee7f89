// Stand-in for Google Play Billing Library Purchase: not the real library; the stand-in store never
// creates one, but a purchase can be built from its JSON ("productId", "purchaseToken").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken", parsed.optString("token"));
    }

    public String getSku() {
        return parsed.optString("productId");
    }
}
