/*
 * Keeps two lists of new SearchBookInfo entries, both starting empty.
 */
package com.dalravex.readinggate.model.webservice

import java.util.ArrayList

class NewBookList {
    var newEBookList: ArrayList<SearchBookInfo> = arrayListOf()
    var newPBookList: ArrayList<SearchBookInfo> = arrayListOf()

    /**
     * Sums both lists, so 3 and 2 entries give 5.
     */
    fun size(): Int {
        return newEBookList.size + newPBookList.size
    }
}
