/*
 * Turns compact dates (yyyyMMdd) or dates with one-character separators (yyyy-MM-dd) into display
 * text. Each formatter picks its fields by string length. Shorter input comes back unchanged. The
 * shared locale field chooses between the Korean layout and the day-first layout.
 */
package com.dalravex.readinggate.util

import java.text.DecimalFormat

/**
 * 앱내에서 사용할 텍스트 포맷 유틸
 */
object RgTextFormat {
    /**
     * Global setting: only "ko" selects the Korean layout; any other value selects the
     * alternative.
     */
    var locale = "ko"
    fun toPoint(point: Float): String {
        // Keeps at most two decimals and drops trailing zeros: 3.5f gives "3.5" and 4.0f gives
        // "4".
        return DecimalFormat("#.##").format(point)
    }

    fun toDateYearMonth(date: String): String {
        if(date.length < 6) return date

        var year = date.substring(0, 4)
        // Lengths 6 to 8 read the month at positions 4–5 ("202403" gives "03"); longer strings
        // read positions 5–6 ("2024-03-15" gives "03").
        var month: String = when(date.length) {
            in 6..8 -> date.substring(4,6)
            else -> date.substring(5,7)
        }
        return if(locale == "ko") {
            "${year}년 ${month}월"
        } else {
            val months = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
            // "03" becomes index 2, so the result is "March,2024".
            months[month.toInt()-1] + "," + year
        }
    }

    fun toDateDefault(date: String): String {
        if(date.length < 8) return date

        var year = date.substring(0, 4)
        var month = ""
        var day = ""
        // Exactly 8 characters means no separators; any other length assumes separators at
        // positions 4 and 7.
        when(date.length) {
            8 -> {
                month = date.substring(4,6)
                day = date.substring(6,8)
            }
            else -> {
                month = date.substring(5,7)
                day = date.substring(8,10)
            }
        }

        return if(locale == "ko")
            "$year-$month-${day}"
        else  "$day-$month-${year}"
    }

    fun toDateHistoryTitle(date: String): String {
        if(date.length < 8) return date

        var year = date.substring(0, 4)
        var month = ""
        var day = ""
        when(date.length) {
            8 -> {
                month = date.substring(4,6)
                day = date.substring(6,8)
            }
            else -> {
                month = date.substring(5,7)
                day = date.substring(8,10)
            }
        }
        // Keeps the last two year digits; integer formatting also drops leading zeros, so
        // "20240305" gives "24년 3월 5일" or "5. 3. 24".
        year = year.substring(2,4)

        return if(locale == "ko")
            String.format("%02d년 %d월 %d일", year.toInt(), month.toInt(), day.toInt())
        else String.format("%d. %d. %d", day.toInt(), month.toInt(), year.toInt())
    }

    fun toDateDot(date: String): String {
        if (date.length < 8) return date

        var year = date.substring(0, 4)
        var month = ""
        var day = ""
        when(date.length) {
            8 -> {
                month = date.substring(4,6)
                day = date.substring(6,8)
            }
            else -> {
                month = date.substring(5,7)
                day = date.substring(8,10)
            }
        }
        year = year.substring(0,4)

        return if(locale == "ko")
            // "2024-03-05" gives "2024. 3. 5" for ko and "5. 3. 2024" otherwise.
            String.format("%d. %d. %d", year.toInt(), month.toInt(), day.toInt())
        else String.format("%d. %d. %d", day.toInt(), month.toInt(), year.toInt())
    }
}
