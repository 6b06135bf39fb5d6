/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener
 * (4.x API): gets the outcome of a billing flow (purchases is null when none). See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
