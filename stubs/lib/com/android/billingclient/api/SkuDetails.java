// Stand-in for Google Play Billing Library SkuDetails: not the real library; the stand-in store
// knows no product, but details can be built from their JSON ("productId").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject parsed;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        parsed = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsed.optString("productId");
    }
}
