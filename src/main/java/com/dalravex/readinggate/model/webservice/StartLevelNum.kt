package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * 학생 수준 검사 대상 확인 결과
 */
data class StartLevelNum(
        /**
         * 레벨존 번호
         */
        @SerializedName("StartLevelNum")
        var startLevelNum: String = ""
)
