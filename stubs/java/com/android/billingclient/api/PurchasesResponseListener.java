/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesResponseListener
 * (4.x API): gets the purchases queryPurchasesAsync finds. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
