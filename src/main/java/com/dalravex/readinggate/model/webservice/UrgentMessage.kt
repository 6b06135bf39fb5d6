/*
 * Carries one urgent notice that Gson fills from the keys given in SerializedName, and passes it
 * between Android components as a Parcelable whose five strings are written and read in one fixed
 * order.
 */
package com.dalravex.readinggate.model.webservice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UrgentMessage(
    @SerializedName("IDX")
    var idx: String = "",
    @SerializedName("NotiType")
    var notiType: String = "",
    @SerializedName("MessageData")
    var messageData: String = "",
    @SerializedName("OpenDate")
    var openDate: String = "",
    @SerializedName("CloseDate")
    var closeDate: String = ""
) : Parcelable {
    /**
     * Must read fields in the same order writeToParcel writes them; a null string becomes empty,
     * so no field is null afterwards.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * True for an idx of "" or the text "null"; any other idx, even blank spaces, counts as
     * present.
     */
    fun isNull(): Boolean {
        return idx == "" || idx == "null"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.idx)
        parcel.writeString(this.notiType)
        parcel.writeString(this.messageData)
        parcel.writeString(this.openDate)
        parcel.writeString(this.closeDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UrgentMessage> {
        override fun createFromParcel(parcel: Parcel): UrgentMessage {
            return UrgentMessage(parcel)
        }

        override fun newArray(size: Int): Array<UrgentMessage?> {
            return arrayOfNulls(size)
        }
    }

}
