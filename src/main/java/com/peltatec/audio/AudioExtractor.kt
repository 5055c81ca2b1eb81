/*
 * Reads the whole MP4 with mp4parser, keeps only its sound tracks and writes them as a new movie,
 * overwriting any existing output file.
 */
package com.peltatec.audio

import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes the audio track of an MP4 video to a separate audio file (the samples as they are, no re-encoding).
 */
class AudioExtractor {
    @Throws(IOException::class, IllegalStateException::class)
    fun extractAudio(inputPath: String, outputPath: String) {
        val video = MovieCreator.build(inputPath)
        try {
            val audio = video.tracks.filter { it.handler == "soun" }
            // A video without sound throws IllegalStateException with this message.
            check(audio.isNotEmpty()) { "no audio track in $inputPath" }
            FileOutputStream(outputPath).use { DefaultMp4Builder().build(Movie(audio)).writeContainer(it.channel) }
        } finally {
            // Runs on success and failure alike and closes every track, not only the audio ones.
            video.tracks.forEach { it.close() }
        }
    }
}
