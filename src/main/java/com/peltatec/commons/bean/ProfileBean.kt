/*
 * Holds a profile's userId, userName, userProfile and endCursor together with a list of MediaFile.
 * userName and beanList are var, so both can be replaced after construction.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProfileBean(
    val userId: String,
    var userName: String,
    val userProfile: String,
    val endCursor: String,
    var beanList: List<MediaFile>?
) : Parcelable, Serializable {
    /**
     * The Parcel constructor reads these strings back in this same order, and it throws on the !!
     * if any of them arrives as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userProfile)
        parcel.writeString(endCursor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ProfileBeanCreator()
    }

    class ProfileBeanCreator : Parcelable.Creator<ProfileBean> {
        override fun createFromParcel(parcel: Parcel): ProfileBean {
            return ProfileBean(parcel)
        }

        override fun newArray(size: Int): Array<ProfileBean?> {
            return arrayOfNulls(size)
        }

    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        TODO("beanList")
    ) {
    }
}
