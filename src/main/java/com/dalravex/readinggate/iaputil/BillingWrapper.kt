/*
 * Wraps a Play Billing client for one-time in-app products. connect builds the client and, once
 * setup succeeds, queries purchases the user already owns; requestBuyProduct looks up one SKU and
 * launches the purchase flow. Both query results and purchase updates pass through handlePurchase,
 * which consumes purchased items and then reports them. The host activity, client and listener are
 * shared fields that connect sets and disconnect clears, so connect must run before any request.
 * Each callback goes to whichever listener is current when it fires.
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
 * Registers itself as the client's purchase-update listener in connect, so onPurchasesUpdated
 * receives the outcome of flows launched by requestBuyProduct.
 */
class BillingWrapper :PurchasesUpdatedListener {

    /**
     * onStartPay and onFinishPay bracket a payment step, onProductPayment reports a consumed
     * purchase, and onFail carries one of the FAIL_ codes below.
     */
    interface OnBillingListener {
        fun onBillingConnectState(isSuccess : Boolean)
        /**
         * Receives the purchase's original JSON, the matched SKU name, and the account and profile
         * identifiers, which are empty strings when the purchase carries none.
         */
        fun onProductPayment(receiptJson:String?,sku:String?,accountId:String?,profileId:String?)

        fun onStartPay()
        fun onFinishPay()
        fun onFail(errorCode:Int)
    }

    var hostActivity : Activity? = null
    var billingClient : BillingClient? = null
    var billingListener : OnBillingListener? = null

    companion object {
        const val LOG_TAG = "wii_BILLING"
        /**
         * Codes passed to onFail, one for each step that reports failure: setup, purchase query,
         * purchase update and consume.
         */
        const val FAIL_LOAD_INAPP = 9999
        const val FAIL_PURCHASE_QUERY = 9001
        const val FAIL_PURCHASE_UPDATE = 9002
        const val FAIL_ITEM_CONSUME = 9003
    }

    // Purchase Interface Callback when Purchase Is Canceled or Completed.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Logg.d(LOG_TAG , "Purchase Updated: ${billingResult.responseCode} list: ${purchases}")
        // Each purchase is handled separately; an OK response with a null list falls through to
        // the generic failure branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                Logg.d(LOG_TAG,"UPDATED purchase State: ${purchase.purchaseState}")
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Logg.d(LOG_TAG,"purchase State: USER_CAMCELED")
            // A cancellation ends the payment without a failure code.
            billingListener?.onFinishPay()
        } else {
            // Handle any other error codes.
            Logg.d(LOG_TAG,"purchase State: Unknown/(FAIL_PURCHASE_UPDATE)")
            billingListener?.onFail(FAIL_PURCHASE_UPDATE)
        }
    }


    // When Purchase App , before Connect PurchasesClient
    fun connect(activity: Activity, listener : OnBillingListener?) {

        // Reports false before the client is built, so the host sees a not-connected state until
        // setup finishes.
        listener?.onBillingConnectState(false)

        Logg.d(LOG_TAG , "Billing Start Connect")

        // Pending purchases are enabled, but handlePurchase consumes only those in PURCHASED
        // state, so pending ones are left untouched.
        val billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logg.d(LOG_TAG,"Billing SetUp: ${billingResult.responseCode}")
                // Reports true whenever setup finishes, whatever its response code; a failed setup
                // is signalled separately through onFail(FAIL_LOAD_INAPP).
                listener?.onBillingConnectState(true)

                // On success, owned purchases are queried, so any that are still unconsumed get
                // consumed and reported.
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    Logg.d(LOG_TAG,"Billing Initialize Success. (Service Connected)")
                    // Query PurchasesClient
                    requestQueryPurchase()
                }else{
                    // Reads the billingListener field, which is assigned at the end of connect.
                    billingListener?.onFail(FAIL_LOAD_INAPP)
                }
            }

            override fun onBillingServiceDisconnected() {
                Logg.d(LOG_TAG,"Billing Disconnect: ")
            }
        })
        // The fields are stored after startConnection is called; the setup callback and all later
        // requests read them from here.
        this.hostActivity = activity
        this.billingClient = billingClient
        this.billingListener = listener
    }

    // On Diisconnect PurchasesClient
    fun disconnect(){
        // Drops every reference, so later requests do nothing: each use of billingClient,
        // billingListener and hostActivity is null-safe.
        billingClient?.endConnection()
        billingClient = null
        billingListener = null
        hostActivity = null
    }

    // Query Purchase Process
    fun requestQueryPurchase(){
        Logg.d(LOG_TAG, "Billing Query Purchase")
        // Only in-app purchases are queried, not subscriptions.
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP ,object : PurchasesResponseListener{
            override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
                Logg.d(LOG_TAG,"Purchase Response: ${billingResult.responseCode} list: ${purchases}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An empty list is only logged, and no listener callback fires.
                    if(purchases.size > 0){
                        for (purchase in purchases) {
                            Logg.d(LOG_TAG,"purchase State: ${purchase.purchaseState}")
                            handlePurchase(purchase)
                        }
                    }else{
                        Logg.d(LOG_TAG,"Purchase Query Item is 0")
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Logg.d(LOG_TAG,"purchase State: USER_CAMCELED")
                    billingListener?.onFinishPay()
                } else {
                    // Handle any other error codes.
                    Logg.d(LOG_TAG,"purchase State: Unknown/(FAIL_PURCHASE_QUERY)")
                    billingListener?.onFail(FAIL_PURCHASE_QUERY)
                }
            }
        })
    }


    fun requestBuyProduct(sku : String,account: String,profile: String){
        Logg.d(LOG_TAG,"Billing Product Buy: $sku")
        // onStartPay fires before the SKU lookup, so the host is told a payment started even if no
        // flow is launched.
        billingListener?.onStartPay()
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        // Details are fetched for this single SKU, because its SkuDetails is needed to build the
        // flow parameters.
        billingClient?.querySkuDetailsAsync(params,object : SkuDetailsResponseListener{
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                Logg.d(LOG_TAG,"SKU LIST: $skuDetailsList")

                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // If the response is not OK or holds no details, nothing more happens and no
                    // listener call is made.
                    val skuDetail: SkuDetails? = skuDetailsList?.firstOrNull()
                    if (skuDetail != null) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetail)
                            .setObfuscatedAccountId(account)
                            .setObfuscatedProfileId(profile)
                            .build()

                        Logg.d(LOG_TAG, "BUY ACTION: $flowParams")
                        // The flow launches only while a host activity is set; the launch result
                        // is only logged, and the purchase outcome arrives in onPurchasesUpdated.
                        hostActivity?.let{
                            val result = billingClient?.launchBillingFlow(it,flowParams)
                            Logg.d(LOG_TAG,"Billing Flow Result: ${result?.responseCode}")
                        }
                    }
                }
            }
        })
    }


    // Consume Item
    private fun requestProductConsume(purchase : Purchase){
        Logg.d(LOG_TAG,"Billing Consume Product $purchase")
        billingListener?.onStartPay()
        // Only purchases that contain the one-month SKU are consumed; for any other purchase item
        // is null and nothing more happens, although onStartPay has already fired.
        val item = InAppSku().findSkuNameByArray(purchase.skus)
        item?.let {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            // Consuming makes the product purchasable again, and the host hears of the payment
            // only after the consume succeeds.
            billingClient?.consumeAsync(consumeParams,object : ConsumeResponseListener{
                override fun onConsumeResponse(billingResult: BillingResult, purchasedToken: String) {
                    Logg.d(LOG_TAG,"Purchase Consumed: ${billingResult.responseCode} token :${purchasedToken}")
                    if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // On Paid Listener
                        val obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId ?: ""
                        val obfuscatedProfileId = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""
                        // Passes the single matched SKU name, not the purchase's full SKU list.
                        billingListener?.onProductPayment(purchase.originalJson, item,obfuscatedAccountId,obfuscatedProfileId)
                    }else{
                        billingListener?.onFail(FAIL_ITEM_CONSUME)
                    }
                }
            })
        }
    }


    // Handle Purchase State And Consume Product.
    private fun handlePurchase(purchase: Purchase) {
        Logg.d(LOG_TAG,"Billing Handle Purchase : $purchase")
        // Purchases in pending or unspecified states are ignored, with no callback.
        if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            requestProductConsume(purchase)
        }
    }

}
