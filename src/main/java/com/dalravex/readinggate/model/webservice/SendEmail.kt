package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * 이메일 보내기 결과
 */
data class SendEmail (
        /**
         * 이메일 발송 성공 여부
         */
        @SerializedName("send_email")
        var sendEmail: String = ""
)
