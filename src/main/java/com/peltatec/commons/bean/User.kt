/*
 * A parcelable and serializable author record. The Parcel constructor must read the five strings
 * in exactly the order writeToParcel writes them, so adding or reordering a field means changing
 * both together.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The author of a parsed post, as the sources give it (hostName: "instagram", "twitter", ...).
 */
data class User(
    var userId: String?,
    var userName: String?,
    var userFullname: String?,
    var userProfilePicUrl: String?,
    var hostName: String?
) : Parcelable, Serializable {
    /**
     * Each field may come back null, since a null written with writeString reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userFullname)
        parcel.writeString(userProfilePicUrl)
        parcel.writeString(hostName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcel needs for typed arrays.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
