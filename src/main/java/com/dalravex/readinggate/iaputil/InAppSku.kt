/*
 * Maps a purchase's SKU list to the one SKU this class recognises, the one-month item.
 */
package com.dalravex.readinggate.iaputil

class InAppSku(){
    companion object {
        const val ITEM_1_MONTH = "com.dalravex.readinggate_1month"
    }

    /**
     * Returns the first matching entry; a null list, or a list without that SKU, gives null.
     */
    fun findSkuNameByArray(skuLists : List<String>?) : String?{
        var returnItem : String? = null
        if (skuLists != null) {
            for (item in skuLists){
                when(item){
                    ITEM_1_MONTH ->{
                        returnItem = item
                        break
                    }
                }
            }
        }
        return returnItem
    }
}
