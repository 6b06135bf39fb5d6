package com.dalravex.readinggate.model

/**
 * 사용자 설정 정보
 */
data class UserConfig(
    var studyReadingMode: Int = 1,
    var studyAudioMode: Int = 11,
    var latestSkipUrgentMessageIdx: String = "", // 최근 건너뛴 긴급공지 IDX
    var latestPaymentInfoDate: Long = 0L,
)
