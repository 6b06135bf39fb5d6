/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener
 * (4.x API). See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
