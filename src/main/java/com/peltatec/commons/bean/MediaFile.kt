/*
 * Describes one media item with its links, local path, type, encryption state, size and download
 * id, and passes it between components as a Parcelable. Two items are equal when their postURL
 * matches, so sets and maps holding MediaFile merge entries with the same post link even when
 * their other fields differ. Parceling writes and reads all eleven fields in constructor order.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class MediaFile(
    var id: Int,
    var mediaInfo: String?,
    /**
     * media post from url
     */
    var postURL: String?,
    var mediaThumbnail: String?,
    var mediaUrl: String?,
    var path: String?,
    var resolution: String? = "",
    /**
     * 0: video   1:photo 2:gif
     */
    var mimeType: Int,
    /**
     * 0: unencrypted  1: encrypted
     */
    var encryptStatus: Int = 0,
    /**
     * videoSize
     */
    var fileSize: Long = 0L,
    var downloadId: Int = 0 //下载完成的id
) : Parcelable, Serializable {
    /**
     * Short form that leaves encryptStatus at 0 (unencrypted), fileSize at 0 and downloadId at 0.
     */
    constructor(
        id: Int,
        mediaInfo: String?,
        postURL: String?,
        mediaThumbnail: String?,
        mediaUrl: String?,
        path: String?,
        resolution: String? = "",
        mimeType: Int
    ) : this(id, mediaInfo, postURL, mediaThumbnail, mediaUrl, path, resolution, mimeType, 0, 0L, 0)

    /**
     * Builds an item from a link alone, with id 0, mimeType 0 (video) and empty strings for every
     * other text field.
     */
    constructor(url: String) : this(0, "", url, "", "", "", "", 0, 0, 0L, 0)

    val isEncrypted: Boolean get() = encryptStatus == 1
    val isVideo: Boolean get() = mimeType == 0
    /**
     * When other is not a MediaFile, this falls back to identity comparison.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MediaFile) {
            other.postURL == postURL
        } else {
            super.equals(other)
        }
    }

    /**
     * Hashes only postURL so that it agrees with equals; a null postURL hashes to 0.
     */
    override fun hashCode(): Int {
        return postURL?.hashCode() ?: 0
    }

    /**
     * The arguments follow writeToParcel's order exactly, and swapping two Int reads or two String
     * reads would assign values to the wrong fields without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mediaInfo)
        parcel.writeString(postURL)
        parcel.writeString(mediaThumbnail)
        parcel.writeString(mediaUrl)
        parcel.writeString(path)
        parcel.writeString(resolution)
        parcel.writeInt(mimeType)
        parcel.writeInt(encryptStatus)
        parcel.writeLong(fileSize)
        parcel.writeInt(downloadId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = MediaFileCreator()
    }


    class MediaFileCreator : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            return MediaFile(parcel)
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }

    }
}
