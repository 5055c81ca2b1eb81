/*
 * Holds a short code, thumbnail, link, text and video flag, and parcels them as five values in
 * constructor order.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class NodeBean(
    val shortCode: String,
    val thumbnail: String?,
    val url: String = "",
    val text: String?,
    val isVideo: Boolean
) : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortCode)
        parcel.writeString(thumbnail)
        parcel.writeString(url)
        parcel.writeString(text)
        // isVideo is written as a byte and read back as true for any non-zero value.
        parcel.writeByte(if (isVideo) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * shortCode and url are non-null, so a parcel with null at either position throws on the !!
     * here; thumbnail and text may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    companion object {
        @JvmField
        val CREATOR = NodeBeanCreator()
    }


    class NodeBeanCreator : Parcelable.Creator<NodeBean> {
        override fun createFromParcel(parcel: Parcel): NodeBean {
            return NodeBean(parcel)
        }

        override fun newArray(size: Int): Array<NodeBean?> {
            return arrayOfNulls(size)
        }

    }
}
