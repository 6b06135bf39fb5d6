/*
 * Reads the same AvatarId and ImgAvatarList keys as Avatar, keeping only those two fields.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class AvatarListItem (
    @SerializedName("AvatarId") var avatarId:String = "",
    @SerializedName("ImgAvatarList") var imgAvatarList:String = ""
)
