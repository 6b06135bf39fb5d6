package com.dalravex.readinggate.model

/**
 * 콤보박스 항목용 클래스
 *
 * toString()에서 name만 반환함.
 */
class ComboItem(
    var item: String = "",
    var name: String = "",
) {
    /**
     * Widgets that render items through toString() show name; item is never displayed.
     */
    override fun toString(): String = name
}
