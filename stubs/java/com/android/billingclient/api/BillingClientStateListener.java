/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener
 * (4.x API). See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
