/*
 * Seeds the app's database and download folder with finished posts, runs the main looper until a
 * condition holds, and resets EventBus's default instance between tests. storeDownloadedPost has
 * to run before a screen reads posts by URL. freshEventBus belongs at the start of a test, before
 * any screen registers, because subscribers of the old bus do not carry over to the new one.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.os.Looper
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.Item
import com.peltatec.commons.utils.MainThreadRunner
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * One temp directory for the whole JVM run, created when this file's top-level state first loads,
 * so every test shares the same external storage root.
 */
private val externalStorage = Files.createTempDirectory("external-storage")

/** The stand-in server's small media files. */
fun standInMedia(name: String): File = File("stubs/server/data/media", name)

/**
 * Stores a downloaded post as the app keeps one: its item row, a media row per file and the files
 * (copies of the given ones) in the download folder. Videos are the .mp4 files.
 */
fun storeDownloadedPost(url: String, vararg files: File): Item {
    val db = AppDatabaseHelper.getInstance().getDB()
    // On a device the public folders lie in the external storage (FileProvider's external-path, whose
    // root FileProvider keeps from the first share on: one folder for every test)
    ShadowEnvironment.setExternalStorageDirectory(externalStorage)
    ShadowEnvironment.setExternalStoragePublicDirectory(externalStorage)
    val media = files.map { source ->
        val file = source.copyTo(File(MainThreadRunner.getDownloadDirectory(), "${url.hashCode()}_${source.name}"), true)
        // The last argument is 0 for an .mp4 copy and 1 for anything else, e.g. x_p1.jpg gives 1;
        // the post row below takes the first file's value.
        MediaFile(0, "caption", url, "", "https://video.twimg.com/${source.name}", file.path, "", if (file.extension == "mp4") 0 else 1)
    }
    db.mediaDao().insertAll(*media.toTypedArray())
    db.postDao().insertAll(Item(0, "u1", "User", "", url, "", 0, "caption of $url", "", media[0].mimeType, 0, 1))
    // Reads the row back, so the caller gets the Item as stored rather than the object built
    // above; index 0 is the first row for the URL.
    return db.postDao().getPostByurl(url)[0]
}

/** Runs the main looper (and the app's background threads) until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // 200 rounds, each 10 ms of looper time and 10 ms of real sleep, about 2 s of sleep in all
    // before the wait fails.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // Checked after idling, so even a condition already true costs one looper round.
        if (condition()) return
        // The real sleep gives background threads, which the looper clock does not drive, time to
        // move on.
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/**
 * Starts the test on a new default EventBus. The default bus is one static object for the run, but Robolectric
 * empties the main looper after each test: a main-thread delivery queued then is dropped and the old bus never
 * delivers on the main thread again. Every subscriber of the app is a screen or view of the current test.
 */
fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run {
    // defaultInstance is private, so reflection opens it; setting the static field to null makes
    // the next EventBus.getDefault() build a new bus.
    isAccessible = true
    set(null, null)
}
