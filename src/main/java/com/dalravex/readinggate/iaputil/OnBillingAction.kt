/*
 * Interface with a buy request that takes one SKU and a finishBill call.
 */
package com.dalravex.readinggate.iaputil

interface OnBillingAction {
    fun requestBuyProduct(sku : String)
    fun finishBill()
}
