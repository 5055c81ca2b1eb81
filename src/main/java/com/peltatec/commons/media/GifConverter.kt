/*
 * Decodes a video frame by frame, converts each frame to packed RGB pixels and feeds them to a
 * GifEncoder sized by the first frame. Without initialize, createTempFile uses the system temp
 * directory instead of the cache.
 */
package com.peltatec.commons.media

import android.content.Context
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import org.jcodec.api.FrameGrab
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Turns a downloaded GIF-type post (served as an MP4 video) into an animated .gif beside it:
 * jcodec decodes the frames, gifencoder writes them with each frame's own duration.
 */
class GifConverter private constructor() {
    private var workDir: File? = null

    /**
     * The GIF is written in the app's cache first, so a half-written one never shows in the download folder.
     */
    fun initialize(context: Context) {
        workDir = context.cacheDir
    }

    /**
     * Path of the .gif made from the video at path, null when the video has no frame.
     */
    fun convert(path: String): String? {
        // Replaces the last extension, so "clip.mp4" gives "clip.gif", and an existing GIF of that
        // name is overwritten.
        val gif = File(path.substringBeforeLast('.') + ".gif")
        val work = File.createTempFile("gif", null, workDir)
        val channel = NIOUtils.readableChannel(File(path))
        try {
            val grab = FrameGrab.createFrameGrab(channel)
            var encoder: GifEncoder? = null
            work.outputStream().buffered().use { out ->
                var frame = grab.nativeFrameWithMetadata
                while (frame != null) {
                    val picture = frame.picture
                    val rgb = Picture.create(picture.width, picture.height, ColorSpace.RGB)
                    ColorUtil.getTransform(picture.color, ColorSpace.RGB).transform(picture, rgb)
                    // jcodec keeps each RGB byte minus 128
                    val data = rgb.getPlaneData(0)
                    // Rows use rgb.width as stride with three bytes per pixel and are cut to
                    // croppedWidth and croppedHeight. For x 2 and y 1 in a 640-wide picture, the
                    // red byte is at (640 + 2) * 3 = 1926. Adding 128 restores 0..255, so -128
                    // becomes 0, and the three bytes pack as red, green and blue from high to low.
                    val pixels = Array(picture.croppedHeight) { y ->
                        IntArray(picture.croppedWidth) { x ->
                            val i = (y * rgb.width + x) * 3
                            (data[i] + 128 shl 16) or (data[i + 1] + 128 shl 8) or (data[i + 2] + 128)
                        }
                    }
                    if (encoder == null) encoder = GifEncoder(out, picture.croppedWidth, picture.croppedHeight, 0)
                    // The code takes frame.duration as seconds, so 0.04 becomes a 40 ms delay.
                    encoder!!.addImage(pixels, ImageOptions().setDelay((frame.duration * 1000).toLong(), TimeUnit.MILLISECONDS))
                    frame = grab.nativeFrameWithMetadata
                }
                encoder?.finishEncoding()
            }
            // No frame means no encoder, and the finally block still closes the channel and
            // deletes the temp file.
            if (encoder == null) return null
            work.copyTo(gif, true)
        } finally {
            channel.close()
            work.delete()
        }
        return gif.absolutePath
    }

    companion object {
        private val instance = GifConverter()

        @JvmStatic
        fun getInstance() = instance
    }
}
