/*
 * Carries one receipt date read from the ReceiptDate key, an empty string by default.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class PaymentSummary(
        @SerializedName("ReceiptDate")
        var receiptDate: String = ""
)
