package com.dalravex.readinggate.model

import com.dalravex.readinggate.model.webservice.ReadingKing
import com.dalravex.readinggate.model.webservice.ReadingKingDaily

// ── 독서왕 이벤트 관련 ─────────────────────
class ReadingKingData(
    var event: ReadingKing? = null,
    var listMonth: Array<ComboItem>? = null,
    var listFilter: Array<ComboItem>? = null,
    var eventDaily: ArrayList<ReadingKingDaily>? = null,
)
