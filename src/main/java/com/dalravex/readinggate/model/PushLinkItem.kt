/*
 * Carries a push link's title, URL and student id between Android components as a Parcelable,
 * written to and read back from a Parcel as three nullable strings.
 */
package com.dalravex.readinggate.model

import android.os.Parcel
import android.os.Parcelable

class PushLinkItem(
    var title: String? = "",
    var url: String? = "",
    var studentId: String? = "",
) : Parcelable {

    /**
     * Reads in the same order as writeToParcel writes; any mismatch puts values into the wrong
     * fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(studentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushLinkItem> {
        override fun createFromParcel(parcel: Parcel): PushLinkItem = PushLinkItem(parcel)
        override fun newArray(size: Int): Array<PushLinkItem?> = arrayOfNulls(size)
    }
}
