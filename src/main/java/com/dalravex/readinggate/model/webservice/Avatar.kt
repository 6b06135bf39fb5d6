/*
 * Gson builds this avatar record from JSON by key, and each field keeps an empty string when its
 * key is absent.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * Besides the id and English name, it holds separate image strings for each screen, plus four
 * entrance images for morning, afternoon, evening and night.
 */
data class Avatar (
    @SerializedName("AvatarId") var avatarId:String = "",
    @SerializedName("NameEng") var nameEng:String = "",
    @SerializedName("ImgAccountList") var imgAccountList:String = "",
    @SerializedName("ImgAvatarList") var imgAvatarList:String = "",
    @SerializedName("ImgEntranceMorning") var imgEntranceMorning:String = "",
    @SerializedName("ImgEntranceAfternoon") var imgEntranceAfternoon:String = "",
    @SerializedName("ImgEntranceEvening") var imgEntranceEvening:String = "",
    @SerializedName("ImgEntranceNight") var imgEntranceNight:String = "",
    @SerializedName("ImgHeader") var imgHeader:String = "",
    @SerializedName("ImgTestRecord") var imgTestRecord:String = "",
    @SerializedName("ImgTopNav") var imgTopNav:String = ""
)
