/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener
 * (4.x API). See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
