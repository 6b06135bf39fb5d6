/*
 * Opens a Play Billing connection as soon as it is constructed, and offers a buy flow for fixed
 * SKUs plus consume and purchase-query calls whose results are only logged. The constructor builds
 * the client with purcharsesUpdated as its update listener and starts the connection. Each
 * purchase in an OK update triggers handlePurchase, which queries owned in-app purchases again
 * through purchasesResponsed. No result is passed back to a caller, and skuDetailsList is the only
 * state kept from any response.
 */
package com.dalravex.readinggate.iaputil

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dalravex.readinggate.legacy.common.Logg

/**
 * This activity is used both to build the client and to launch the billing flow in buy.
 */
class ConnectInAppBillingImpl(private var activity: Activity) {
    var billingClient : BillingClient
    /**
     * Holds the details from the most recent buy query; it is null before the first response and
     * stays null if that response carried no list.
     */
    var skuDetailsList : List<SkuDetails>? = null

    // This listener will be registered with the BillingClient as PurchasesUpdatedListener interface.
    // Purchase Interface.
    val purcharsesUpdated: PurchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            Logg.d("wii Bill","Purchase Updated: ${billingResult.responseCode} list: ${list}")
            // Cancellation and other error codes land in empty branches, so they are only visible
            // in the log line above.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    Logg.d("wii Bill","purchase State: ${purchase.purchaseState == 1}")
                    // The purchase is passed in, but handlePurchase(purchase) does not read it; it
                    // queries all owned in-app purchases again.
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                // Handle any other error codes.
            }
        }
    }

    init {
        billingClient = BillingClient.newBuilder(this.activity)
            .enablePendingPurchases()
            .setListener(purcharsesUpdated)
            .build()

        // The connection starts during construction, and its outcome is only logged; buy does not
        // check whether setup has finished.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logg.d("wii Bill","Billing SetUp: ${billingResult.responseCode}")
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    Logg.d("wii Bill","Billing Initialize Success. (Service Connected)")
                }
            }

            override fun onBillingServiceDisconnected() {
                Logg.d("wii Bill","Billing Disconnect: ")
            }
        })
    }

    //Purchase Product
    // For Buy
    fun buy(){
        val skuList = ArrayList<String>()
        // Three SKUs are requested together, and only one of them is bought per call.
        skuList.add("com.dalravex.readinggate_6month")
        skuList.add("com.dalravex.readinggate_1month")
        skuList.add("com.dalravex.readinggate_12month")

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        // The response list is stored first, and then whichever SKU the response lists first is
        // bought, so which of the three is purchased depends on the response.
        billingClient.querySkuDetailsAsync(params.build(),object : SkuDetailsResponseListener{
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                this@ConnectInAppBillingImpl.skuDetailsList = skuDetailsList
                Logg.d("wii Bill","SKU LIST: $skuDetailsList")
                val skuDetail : SkuDetails? = skuDetailsList?.firstOrNull()
                if(skuDetail != null){
                    // No account or profile identifiers are attached to this flow.
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .build()
                    Logg.d("wii Bill","BUY ACTION: $flowParams")
                    // The launch result is only logged; the purchase outcome arrives later in
                    // purcharsesUpdated.
                    val result = billingClient.launchBillingFlow(activity,flowParams)
                    Logg.d("wii Bill","Billing Flow Result: ${result.responseCode}")
                }
            }

        })

    }

    // Consume Item
    fun consume(purchaseToken : String){
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The consume outcome goes to purchasesConsumed, which only logs it.
        billingClient.consumeAsync(consumeParams,purchasesConsumed)
    }

    // Purchase Consume
    val purchasesConsumed: ConsumeResponseListener = object : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            Logg.d("wii Bill","Purchase Consumed: ${billingResult.responseCode} token :${purchaseToken}")
        }
    }
    // Query PurchasesClient
    // when Query PurchasesClient Async

    val purchasesResponsed: PurchasesResponseListener =object : PurchasesResponseListener{
        override fun onQueryPurchasesResponse(billingResult: BillingResult, mutableList: MutableList<Purchase>) {
            Logg.d("wii Bill","Purchase Response: ${billingResult.responseCode} list: ${mutableList}")
        }
    }
    /**
     * Both handlePurchase overloads issue the same in-app purchase query, and purchasesResponsed
     * only logs the result.
     */
    fun handlePurchase(){
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP ,purchasesResponsed)
    }

    fun handlePurchase(purchase: Purchase) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP ,purchasesResponsed)
    }
}
