/*
 * Holds one post with its author, links, caption, timing and media list, and passes it between
 * Android components as a Parcelable (it is also Serializable). The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so a new field must go at the same
 * position in both. mimeType alone decides which of the isVideo, isPhoto and isGif flags is true.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class InstagramPost(
    var user: User?,
    /**
     * post url
     */
    var postURL: String?,
    /**
     * post thumbnail
     */
    var thumbnail: String?,
    /**
     * 创建/发布时间
     */
    val takenTime: Int,
    /**
     * 帖子文本(描述)
     */
    val caption: String?,
    /**
     * 视频时间
     */
    val videoDuration: Int,
    /**
     * 0:video 1:photo 2:gif
     */
    val mimeType: Int,

    /**
     * 对应的MediaFile信息
     */
    val mediaList: List<MediaFile>?,
    /**
     * 是否包含多个媒体
     */
    val isMixed: Boolean = false
) : Parcelable, Serializable {
    /**
     * Each flag tests one mimeType code, so a value outside 0 to 2 leaves all three flags false.
     */
    val isVideo: Boolean get() {
        return mimeType == 0
    }

    val isPhoto: Boolean get() {
        return mimeType == 1
    }

    val isGif: Boolean get() {
        return mimeType == 2
    }

    /**
     * Reads the author with User's class loader and the media list through MediaFile.CREATOR, then
     * reads isMixed from a byte where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(User::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(MediaFile.CREATOR),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeString(postURL)
        parcel.writeString(thumbnail)
        parcel.writeInt(takenTime)
        parcel.writeString(caption)
        parcel.writeInt(videoDuration)
        parcel.writeInt(mimeType)
        parcel.writeTypedList(mediaList)
        // The Boolean is sent as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isMixed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstagramPost> = InstagramPostCreator()
    }

    class InstagramPostCreator : Parcelable.Creator<InstagramPost> {
        override fun createFromParcel(parcel: Parcel): InstagramPost {

            return InstagramPost(parcel)
        }

        override fun newArray(size: Int): Array<InstagramPost?> {

            return arrayOfNulls(size)
        }

    }

}
