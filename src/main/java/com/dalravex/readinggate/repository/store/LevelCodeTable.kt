/*
 * Translates a level name such as "KA", "3B", "PK" or a Pre-K category into the values the app
 * needs for it: a numeric level code, a preview page address, drawable and color resource IDs, and
 * an average point value. Each method is an independent lookup on a when-table, and the object
 * holds no state, so the methods can be called in any order. Most lookups uppercase the name
 * first, which makes matching case-insensitive, and return a default such as an empty string, 0, a
 * transparent color or 1.0f for names they do not list. getPreKTypeName turns a numeric name into
 * a category type, and getPreKBookLogoResId turns that type into a logo.
 */
package com.dalravex.readinggate.repository.store

import com.dalravex.readinggate.R
import java.util.Locale

/**
 * A singleton with only pure functions, so callers use it directly without creating or
 * initialising anything.
 */
object LevelCodeTable {
    /**
     * Returns one of two code series depending on isEB: the EB series runs "27" to "47" and the
     * other runs "1" to "19". For example, "1a" is uppercased to "1A" and gives "30" when isEB is
     * true and "2" when it is false. In the non-EB series, KA and KB give "", the same as an
     * unknown name, so callers cannot tell them apart. PK gives "26" whatever isEB is.
     */
    fun findLevelCodeByName(isEB : Boolean, levelName: String): String {
        return when (levelName.uppercase()) {
            "KA" -> {
                // KA is the first EB code, and each later level adds one, so KC is 29 and 6C is
                // 47.
                if(isEB) "27"
                else {
                    ""
                }
            }
            "KB" -> {
                if(isEB) "28"
                else {
                    ""
                }
            }
            "KC" -> {
                // The non-EB series starts at KC with 1 and rises by one per level up to 6C with
                // 19.
                if(isEB) "29"
                else {
                    "1"
                }
            }
            "1A" -> {
                if(isEB) "30"
                else {
                    "2"
                }
            }
            "1B" -> {
                if(isEB) "31"
                else {
                    "3"
                }
            }
            "1C" -> {
                if(isEB) "32"
                else {
                    "4"
                }
            }
            "2A" -> {
                if(isEB) "33"
                else {
                    "5"
                }
            }
            "2B" -> {
                if(isEB) "34"
                else {
                    "6"
                }
            }
            "2C" -> {
                if(isEB) "35"
                else {
                    "7"
                }
            }
            "3A" -> {
                if(isEB) "36"
                else {
                    "8"
                }
            }
            "3B" -> {
                if(isEB) "37"
                else {
                    "9"
                }
            }
            "3C" -> {
                if(isEB) "38"
                else {
                    "10"
                }
            }
            "4A" -> {
                if(isEB) "39"
                else {
                    "11"
                }
            }
            "4B" -> {
                if(isEB) "40"
                else {
                    "12"
                }
            }
            "4C" -> {
                if(isEB) "41"
                else {
                    "13"
                }
            }
            "5A" -> {
                if(isEB) "42"
                else {
                    "14"
                }
            }
            "5B" -> {
                if(isEB) "43"
                else {
                    "15"
                }
            }
            "5C" -> {
                if(isEB) "44"
                else {
                    "16"
                }
            }
            "6A" -> {
                if(isEB) "45"
                else {
                    "17"
                }
            }
            "6B" -> {
                if(isEB) "46"
                else {
                    "18"
                }
            }
            "6C" -> {
                if(isEB) "47"
                else {
                    "19"
                }
            }
            "PK" -> {
                "26"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Builds the address of a level's preview page by adding the lowercased name as a path
     * segment, with "/index.html" at the end.
     */
    fun getLevelPreviewUrl(levelName: String): String {
        val url : String = "http://cdn.example/NewSystem/AppMobile/webview/preview/"
        // Lowercasing makes the path segment the same whatever case is passed in. For example,
        // "3B" becomes ".../preview/3b/index.html".
        val code : String = levelName.lowercase()
        // An empty name, "pk" or "6c" in any case gives "" rather than an address, so callers must
        // treat an empty result as having no preview. Other unknown names still produce an
        // address.
        if (code != "" && code != "pk" && code != "6c") {
            return url + code + "/index.html"
        } else {
            return ""
        }
    }

    /**
     * Each sub-level from KA to 6C has its own label drawable. The Pre-K categories SL, WL, AL and
     * PL get category logos, and unknown names get 0.
     */
    fun getLevelTextResId(levelName: String): Int {
        // The numeric names are another way to write the four categories: 261 is AL, 262 is PL,
        // 263 is WL and 264 is SL. These same pairings repeat in the color, unread and
        // horizontal-logo tables.
        return when (levelName.uppercase()) {
            "KA" -> R.drawable.level_ka
            "KB" -> R.drawable.level_kb
            "KC" -> R.drawable.level_kc
            "SL" -> R.drawable.category_logo_sl
            "WL" -> R.drawable.category_logo_wl
            "AL" -> R.drawable.category_logo_al
            "PL" -> R.drawable.category_logo_pl

            "261" -> R.drawable.category_logo_al
            "262" -> R.drawable.category_logo_pl
            "263" -> R.drawable.category_logo_wl
            "264" -> R.drawable.category_logo_sl

            "1A" -> R.drawable.level_1a
            "1B" -> R.drawable.level_1b
            "1C" -> R.drawable.level_1c
            "2A" -> R.drawable.level_2a
            "2B" -> R.drawable.level_2b
            "2C" -> R.drawable.level_2c
            "3A" -> R.drawable.level_3a
            "3B" -> R.drawable.level_3b
            "3C" -> R.drawable.level_3c
            "4A" -> R.drawable.level_4a
            "4B" -> R.drawable.level_4b
            "4C" -> R.drawable.level_4c
            "5A" -> R.drawable.level_5a
            "5B" -> R.drawable.level_5b
            "5C" -> R.drawable.level_5c
            "6A" -> R.drawable.level_6a
            "6B" -> R.drawable.level_6b
            "6C" -> R.drawable.level_6c
            else -> 0
        }
    }

    /**
     * Gives the three sub-levels of a grade one shared pattern, so "2A", "2B" and "2C" all return
     * img_pattern_2. The Pre-K categories are not listed here and return 0.
     */
    fun getLevelPatternResId(levelName: String): Int {
        return when (levelName.uppercase()) {
            "KA" -> R.drawable.img_pattern_k
            "KB" -> R.drawable.img_pattern_k
            "KC" -> R.drawable.img_pattern_k

            "1A" -> R.drawable.img_pattern_1
            "1B" -> R.drawable.img_pattern_1
            "1C" -> R.drawable.img_pattern_1
            "2A" -> R.drawable.img_pattern_2
            "2B" -> R.drawable.img_pattern_2
            "2C" -> R.drawable.img_pattern_2
            "3A" -> R.drawable.img_pattern_3
            "3B" -> R.drawable.img_pattern_3
            "3C" -> R.drawable.img_pattern_3
            "4A" -> R.drawable.img_pattern_4
            "4B" -> R.drawable.img_pattern_4
            "4C" -> R.drawable.img_pattern_4
            "5A" -> R.drawable.img_pattern_5
            "5B" -> R.drawable.img_pattern_5
            "5C" -> R.drawable.img_pattern_5
            "6A" -> R.drawable.img_pattern_6
            "6B" -> R.drawable.img_pattern_6
            "6C" -> R.drawable.img_pattern_6
            else -> 0
        }
    }

    /**
     * Groups the sub-levels of a grade under one color, the way the pattern table does. Unknown
     * names return R.color.transparent instead of 0, so the result can always be applied as a
     * color.
     */
    fun getLevelColorResId(levelName: String): Int {
        return when (levelName.uppercase()) {
            "KA" -> R.color.level_k
            "KB" -> R.color.level_k
            "KC" -> R.color.level_k
            "SL" -> R.color.level_pk_sl
            "WL" -> R.color.level_pk_wl
            "AL" -> R.color.level_pk_al
            "PL" -> R.color.level_pk_pl

            "261" -> R.color.level_pk_al
            "262" -> R.color.level_pk_pl
            "263" -> R.color.level_pk_wl
            "264" -> R.color.level_pk_sl

            "1A" -> R.color.level_1
            "1B" -> R.color.level_1
            "1C" -> R.color.level_1
            "2A" -> R.color.level_2
            "2B" -> R.color.level_2
            "2C" -> R.color.level_2
            "3A" -> R.color.level_3
            "3B" -> R.color.level_3
            "3C" -> R.color.level_3
            "4A" -> R.color.level_4
            "4B" -> R.color.level_4
            "4C" -> R.color.level_4
            "5A" -> R.color.level_5
            "5B" -> R.color.level_5
            "5C" -> R.color.level_5
            "6A" -> R.color.level_6
            "6B" -> R.color.level_6
            "6C" -> R.color.level_6
            else -> R.color.transparent
        }
    }

    /**
     * Groups the sub-levels under one grade image, and gives each Pre-K category its own image
     * under either its letter name or its numeric name. Unknown names return 0.
     */
    fun getLevelUnreadBgResId(levelName: String): Int {
        return when (levelName.uppercase()) {
            "KA" -> R.drawable.img_unread_k
            "KB" -> R.drawable.img_unread_k
            "KC" -> R.drawable.img_unread_k

            "SL" -> R.drawable.img_unread_sl
            "WL" -> R.drawable.img_unread_wl
            "AL" -> R.drawable.img_unread_al
            "PL" -> R.drawable.img_unread_pl

            "261" -> R.drawable.img_unread_al
            "262" -> R.drawable.img_unread_pl
            "263" -> R.drawable.img_unread_wl
            "264" -> R.drawable.img_unread_sl

            "1A" -> R.drawable.img_unread_1
            "1B" -> R.drawable.img_unread_1
            "1C" -> R.drawable.img_unread_1
            "2A" -> R.drawable.img_unread_2
            "2B" -> R.drawable.img_unread_2
            "2C" -> R.drawable.img_unread_2
            "3A" -> R.drawable.img_unread_3
            "3B" -> R.drawable.img_unread_3
            "3C" -> R.drawable.img_unread_3
            "4A" -> R.drawable.img_unread_4
            "4B" -> R.drawable.img_unread_4
            "4C" -> R.drawable.img_unread_4
            "5A" -> R.drawable.img_unread_5
            "5B" -> R.drawable.img_unread_5
            "5C" -> R.drawable.img_unread_5
            "6A" -> R.drawable.img_unread_6
            "6B" -> R.drawable.img_unread_6
            "6C" -> R.drawable.img_unread_6

            else -> 0
        }
    }

    /**
     * Accepts both "PK" and "PRE K" for the Pre-K medal. Because of the uppercasing, "Pre K"
     * matches too, but "PreK" without the space returns 0.
     */
    fun getLevelMasterMedalResId(levelName: String): Int {
        return when (levelName.uppercase()) {
            "KA" -> R.drawable.img_levelmaster_metal_k
            "KB" -> R.drawable.img_levelmaster_metal_k
            "KC" -> R.drawable.img_levelmaster_metal_k

            "PK" -> R.drawable.img_levelmaster_metal_pk
            "PRE K" -> R.drawable.img_levelmaster_metal_pk

            "1A" -> R.drawable.img_levelmaster_metal_1
            "1B" -> R.drawable.img_levelmaster_metal_1
            "1C" -> R.drawable.img_levelmaster_metal_1
            "2A" -> R.drawable.img_levelmaster_metal_2
            "2B" -> R.drawable.img_levelmaster_metal_2
            "2C" -> R.drawable.img_levelmaster_metal_2
            "3A" -> R.drawable.img_levelmaster_metal_3
            "3B" -> R.drawable.img_levelmaster_metal_3
            "3C" -> R.drawable.img_levelmaster_metal_3
            "4A" -> R.drawable.img_levelmaster_metal_4
            "4B" -> R.drawable.img_levelmaster_metal_4
            "4C" -> R.drawable.img_levelmaster_metal_4
            "5A" -> R.drawable.img_levelmaster_metal_5
            "5B" -> R.drawable.img_levelmaster_metal_5
            "5C" -> R.drawable.img_levelmaster_metal_5
            "6A" -> R.drawable.img_levelmaster_metal_6
            "6B" -> R.drawable.img_levelmaster_metal_6
            "6C" -> R.drawable.img_levelmaster_metal_6
            else -> 0
        }
    }

    /**
     * Covers only the four Pre-K categories, by letter or numeric name. Grade levels such as "1A"
     * return 0.
     */
    fun getPreKTextHorizontalResId(levelName: String): Int {
        return when (levelName.uppercase()) {
            "SL" -> R.drawable.category_logo_hori_sl
            "WL" -> R.drawable.category_logo_hori_wl
            "AL" -> R.drawable.category_logo_hori_al
            "PL" -> R.drawable.category_logo_hori_pl

            "264" -> R.drawable.category_logo_hori_sl
            "263" -> R.drawable.category_logo_hori_wl
            "261" -> R.drawable.category_logo_hori_al
            "262" -> R.drawable.category_logo_hori_pl

            else -> 0
        }
    }

    /**
     * Needs a name that ends in at least three characters which parse as an integer. Otherwise
     * substring or toInt throws and no default is returned.
     */
    fun getPreKTypeName(levelName: String): String {
        // The type is encoded in the last three digits of the name
        val code = levelName.substring(levelName.length - 3 ,levelName.length)
        // Leading zeros are allowed, so "027" parses to 27.
        val codeNum = code.toInt()
        // The ranges are checked in ascending order and do not overlap. For example, a name ending
        // in "150" gives 150, which falls in 67..166 and returns "PL".
        if (codeNum in 1..26) return "AL"
        if (codeNum in 27..66) return "SL"
        if (codeNum in 67..166) return "PL"
        if (codeNum in 167..206) return "WL"
        // "SN" is returned here, but getPreKBookLogoResId has no logo for it and gives 0.
        if (codeNum in 207..226) return "SN"

        // Values of 0 and anything above 226 match none of the ranges and give "".
        return ""
    }

    /**
     * Takes a type string such as the one getPreKTypeName returns, and matches it exactly without
     * uppercasing, so "sl" returns 0. "SN" and "" also return 0.
     */
    fun getPreKBookLogoResId(type: String): Int {
        return when (type) {
            "SL" -> R.drawable.book_pk_logo_sl
            "WL" -> R.drawable.book_pk_logo_wl
            "AL" -> R.drawable.book_pk_logo_al
            "PL" -> R.drawable.book_pk_logo_pl
            else -> 0
        }
    }

    /**
     * Returns a fixed average point for each sub-level from KA to 6C. Unknown names return 1.0f,
     * the same value as KA, so a result of 1.0f alone does not show that the name was recognised.
     * The values are not strictly increasing: 4C is below 4B, and 5B is below 5A.
     */
    fun getLevelAveragePoint(levelName: String): Float {
        return when (levelName.uppercase()) {
            "KA" -> 1.0f
            "KB" -> 2.0f
            "KC" -> 3.0f
            "1A" -> 4.1f
            "1B" -> 5.2f
            "1C" -> 6.3f
            "2A" -> 7.4f
            "2B" -> 8.5f
            "2C" -> 9.6f
            "3A" -> 10.8f
            "3B" -> 11.8f
            "3C" -> 13.1f
            "4A" -> 16.5f
            "4B" -> 18.1f
            "4C" -> 17.9f
            "5A" -> 23.3f
            "5B" -> 21.3f
            "5C" -> 23.9f
            "6A" -> 26.7f
            "6B" -> 28.3f
            "6C" -> 29.4f
            else -> 1.0f
        }
    }

}
