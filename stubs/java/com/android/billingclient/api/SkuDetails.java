/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (4.x API): the store
 * listing of one SKU, kept as its JSON like the real class. BillingClient's stand-in describes each
 * requested SKU with its id as title and a zero price, since no store listing can be had.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    static SkuDetails describe(String sku, String type) {
        try {
            return new SkuDetails(new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("price", "0")
                    .put("title", sku)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
