/*
 * Holds a user's userId, userName and endCursor with a list of MediaFile; only beanList can be
 * reassigned after construction.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProfileVideoBean(
    val userId: String,
    val userName: String,
    val endCursor: String,
    var beanList: List<MediaFile>
) : Parcelable, Serializable {
    /**
     * The Parcel constructor reads these three strings back in this same order, and it throws on
     * the !! if any of them is null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(endCursor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ProfileVideoBeanCreator()
    }

    class ProfileVideoBeanCreator : Parcelable.Creator<ProfileVideoBean> {
        override fun createFromParcel(parcel: Parcel): ProfileVideoBean {
            return ProfileVideoBean(parcel)
        }

        override fun newArray(size: Int): Array<ProfileVideoBean?> {
            return arrayOfNulls(size)
        }

    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        TODO("beanList")
    ) {
    }
}
