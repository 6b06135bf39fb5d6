package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * 학생 클래스 변경
 */
data class StudentClass (
        /**
         * 학생 히스토리 ID
         */
        @SerializedName("StudentHistoryId")
        var studentHistoryId: String = "",

        @SerializedName("ClassName")
        var className: String = ""
)
