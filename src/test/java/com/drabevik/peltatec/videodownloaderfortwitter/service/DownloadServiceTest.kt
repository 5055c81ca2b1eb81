/*
 * Runs DownloadService end to end under Robolectric. Posts are saved through savePost, which
 * requests downloads by starting the service. waitUntil hands each started intent to one
 * ServiceController, as Android would, while running the main looper. A DownloadManager listener
 * and the EventBus subscribers write labelled strings into events, and the tests read database
 * status and media paths to tell when work is done. setUp order matters: the okdownload provider,
 * the storage stats and the bind mapping must all exist before DownloadManager binds. tearDown
 * removes the listener and subscriber so later tests see no callbacks left over from this one.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.peltatec.videodownloaderfortwitter.download.UrlResolver
import com.drabevik.peltatec.videodownloaderfortwitter.events.DownloadEvent
import com.drabevik.peltatec.videodownloaderfortwitter.repository.savePost
import com.liulishuo.okdownload.OkDownloadProvider
import com.peltatec.audio.AudioExtractor
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.utils.MainThreadRunner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.mp4parser.IsoFile
import org.mp4parser.boxes.iso14496.part12.TrackBox
import standin.StandInServer
import java.io.File
import java.time.Duration
import java.util.Collections
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var service: ServiceController<DownloadService>
    /**
     * Collections.synchronizedList serializes the callbacks' appends against the reads made by the
     * wait conditions.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Each callback is stored under this test's own label: onTaskAdded becomes "finished" and
     * onProgress becomes "started", and the assertions match those strings.
     */
    private val listener = object : DownloadManager.DownloadListener {
        override fun onTaskAdded(url: String) { events += "finished $url" }
        override fun onProgress(url: String, progress: Int) { events += "started $url $progress" }
        override fun onTaskStatus(url: String, progress: Int, max: Int) { events += "status $url $progress $max" }
        override fun onSpeedUpdate(postURL: String, url: String, task: String, total: Long, downloaded: Long, speed: String) {
            // the foreground notification's progress as it stands when a file reports its bytes
            val shown = app.getSystemService(NotificationManager::class.java).activeNotifications.single { it.id == 10001 }
            // single() fails unless exactly one notification with id 10001 is active at that
            // moment. The first test expects a "progress <post> 100" entry.
            events += "progress $postURL ${shown.notification.extras.getInt(Notification.EXTRA_PROGRESS)}"
        }
    }

    /**
     * Volatile, so the post set by onResolved is visible to the polling loop whichever thread
     * delivered the event.
     */
    @Volatile private var resolved: InstagramPost? = null

    /**
     * Receives the post the downloader resolved; the first test then saves it itself.
     */
    @Subscribe
    fun onResolved(event: MainRequestEvent) { resolved = event.post }

    @Subscribe
    fun onDownloadEvent(event: DownloadEvent) { events += "event ${event.post.url}" }

    @Before
    fun setUp() {
        server = StandInServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Android creates the manifest's providers at start; okdownload takes its context from this one
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // Registers 1000 total, free and available blocks for the download directory's StatFs.
        ShadowStatFs.registerStats(MainThreadRunner.getDownloadDirectory(), 1000, 1000, 1000)
        // The one service the app's start intents go to, bound by DownloadManager as the app does it
        service = Robolectric.buildService(DownloadService::class.java).create()
        // Maps the service component to this controller's binder, so DownloadManager's bindService
        // connects to the same instance that receives the start intents.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.get().onBind(null))
        DownloadManager.getInstance().bindService()
        DownloadManager.getInstance().addListener(listener)
        // Registered last, so everything posted from here on reaches events and resolved.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // DownloadManager's instance and EventBus's default bus are process-wide, so a
        // registration left in place would carry into the next test.
        EventBus.getDefault().unregister(this)
        DownloadManager.getInstance().removeListener(listener)
        server.stop()
    }

    /** Waits (20 s at most) until done(); with run, hands each start intent to the service as Android would and runs the main thread. */
    private fun waitUntil(run: Boolean = true, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Drains every start intent queued so far. nextStartedService returns null once none
            // is left, and the elvis break ends the drain.
            while (run) service.withIntent(shadowOf(app).nextStartedService ?: break).startCommand(0, 0)
            // idleFor advances the main looper 20 ms, so posted and delayed work runs between
            // polls.
            if (run) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // Checked once more after the loop, so a timeout fails with "timed out" instead of passing
        // silently.
        assertTrue("timed out", done())
    }

    private fun save(post: String, url: String, type: Int = 1) = savePost(post.split("/")[3], null, null, listOf(media(post, url, type)))

    /** Waits until the app has asked for n downloads, without handing them on yet (so they queue up). */
    private fun requested(n: Int) = waitUntil(false) { shadowOf(app).allStartedServices.count { it.action == DownloadService.ACTION_DOWNLOAD } == n }

    /**
     * Uses the post url, and the same url as both thumbnail and media address; type defaults to 1,
     * as in save.
     */
    private fun media(post: String, url: String, type: Int = 1) = MediaFile(0, "", post, url, url, "", "", type)

    /**
     * Status of the first stored post with this url, or null while none is stored.
     */
    private fun status(url: String) = AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(url).firstOrNull()?.status

    /**
     * Path of each stored media file. The !! fails on a null path, and an empty path means the
     * file is not written yet, which is why the waits require none to be empty.
     */
    private fun paths(post: String) = AppDatabaseHelper.getInstance().getDB().mediaDao().getMediaListByURL(post).map { it.path!! }

    @Test
    fun resolvedPostIsSavedDownloadedIntoTheDownloadFolderAndReported() {
        val link = "https://x.com/standin_photo/status/1790000000000000002"
        // fetch posts its result as a MainRequestEvent, which onResolved picks up.
        UrlResolver.resolveDownloader(link)!!.fetch(link)
        // run is false here because nothing has been saved yet, so there are no start intents to
        // hand on.
        waitUntil(false) { resolved != null }
        val post = resolved!!
        savePost(post.user?.userName, post.user?.userProfilePicUrl, null, post.mediaList)
        val url = post.postURL!!
        // Done means status 1, the listener's "finished" entry, the service stopping itself and
        // every file having a path.
        waitUntil { status(url) == 1 && "finished $url" in events && service.get().let { shadowOf(it).isStoppedBySelf } && paths(url).none { it.isEmpty() } }

        val files = paths(url).map(::File)
        // Compared byte for byte, in media order, with the files the server serves from its data
        // folder.
        assertEquals(listOf("x_p1.jpg", "x_p2.jpg").map { File(StandInServer.data, "media/$it").readBytes().toList() }, files.map { it.readBytes().toList() })
        assertTrue(files.all { it.parentFile.name == "TWDownloader" && it.absolutePath in ShadowMediaScannerConnection.getSavedPaths() })
        // onProgress comes before any other callback, with 2 for this two-file post.
        assertEquals("started $url 2", events.first())
        assertTrue("progress $url 100" in events && "event $url" in events)
    }

    @Test
    fun failedFileIsReportedAndTheQueueGoesOnWithoutTheDeletedPost() {
        // Three posts are queued in order: one whose file fails, one good photo, and a video that
        // is removed before it runs.
        val failed = "https://twitter.com/standin/status/404"
        val next = "https://twitter.com/standin_photo/status/1790000000000000002"
        val deleted = "https://twitter.com/standin_video/status/1790000000000000001"
        save(failed, "https://pbs.twimg.com/media/missing.jpg")
        // Each requested(n) waits until that save has reached startService without handing the
        // intent on, so the three intents queue in this order.
        requested(1)
        save(next, "https://pbs.twimg.com/media/x_p1.jpg")
        requested(2)
        save(deleted, "https://video.twimg.com/ext_tw_video/1790000000000000101/pu/vid/avc1/96x54/x_v96.mp4", 0)
        requested(3)
        // Removed while still queued, before waitUntil gives any intent to the service.
        DownloadService.deleteTask(deleted)
        waitUntil { status(next) == 1 && shadowOf(service.get()).isStoppedBySelf && paths(next).none { it.isEmpty() } }

        // The failed file shows up as the download_error toast, and the queue still goes on to the
        // next post.
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast())
        assertEquals(242L, File(paths(next).single()).length())
        // The deleted post's rows stay in the database, with status 0 and an empty path.
        assertEquals(listOf(0, ""), listOf(status(deleted), paths(deleted).single()))
        assertTrue(events.none { it.contains(deleted) })
    }

    @Test
    fun aPostWithALinkThatIsNotHttpEndsWithItsOtherFiles() {
        val post = "https://twitter.com/standin_photo/status/8"
        // The first media link uses the blob: scheme; the post must still finish through its https
        // file, and the service must stop itself.
        savePost("standin_photo", null, null, listOf(media(post, "blob:x_p1"), media(post, "https://pbs.twimg.com/media/x_p1.jpg")))
        waitUntil { "finished $post" in events && shadowOf(service.get()).isStoppedBySelf }
    }

    @Test
    fun aMediaFileWithoutPostUrlIsDownloadedUnderItsMediaUrl() {
        val url = "https://pbs.twimg.com/media/x_p1.jpg"
        // postUrl is null here, so the listener reports the media url in its place.
        val file = MediaFile(0, "", null, url, url, "", "", 1)
        savePost("standin_photo", null, file, listOf(file))
        waitUntil { "finished $url" in events && shadowOf(service.get()).isStoppedBySelf }
    }

    @Test
    fun aStatusChangeAfterAByteCountReachesTheListeners() {
        // Runs the start loop until some client has registered in the service's callback list.
        waitUntil { service.get().getCallbacks().registeredCallbackCount > 0 }
        val callbacks = service.get().getCallbacks()
        // beginBroadcast returns the number of callbacks. Each one gets a byte update for "a" and
        // then a state change for "b" with 1 of 2, and the listener must still receive the state
        // change.
        repeat(callbacks.beginBroadcast()) { callbacks.getBroadcastItem(it).run { onBytesUpdated("a", 100); onStateChanged("b", 1, 2) } }
        // Every beginBroadcast must be paired with finishBroadcast, or RemoteCallbackList rejects
        // the next broadcast.
        callbacks.finishBroadcast()
        assertTrue("status b 1 2" in events)
    }

    @Test
    fun gifPostEndsAsAnimatedGifAndVideoGivesItsAudio() {
        val video = "https://twitter.com/standin_video/status/1790000000000000001"
        val gif = "https://twitter.com/standin_gif/status/1790000000000000003"
        // The video post is saved with type 0 and the gif post with type 2; both queue before
        // either one runs.
        save(video, "https://video.twimg.com/ext_tw_video/1790000000000000101/pu/vid/avc1/96x54/x_v96.mp4", 0)
        requested(1)
        save(gif, "https://video.twimg.com/tweet_video/x_gif.mp4", 2)
        requested(2)
        waitUntil { status(video) == 1 && status(gif) == 1 && shadowOf(service.get()).isStoppedBySelf && (paths(gif) + paths(video)).none { it.isEmpty() } }

        // Reads the saved gif with ImageIO; getNumImages(true) scans the whole stream to count its
        // frames.
        val frames = ImageIO.getImageReadersByFormatName("gif").next()
        frames.input = ImageIO.createImageInputStream(File(paths(gif).single().also { assertTrue(it.endsWith(".gif")) }))
        assertEquals(10, frames.getNumImages(true))
        val videoPath = paths(video).single()
        // The extracted audio is written next to the video file.
        val audio = File(videoPath).resolveSibling("audio.m4a")
        AudioExtractor().extractAudio(videoPath, audio.path)
        // Duration in seconds is the movie header's duration divided by its timescale; for
        // example, 30000 over 1000 gives 30.0.
        val seconds = { path: String -> IsoFile(path).use { it.movieBox.movieHeaderBox.run { duration.toDouble() / timescale } } }
        // The audio must last as long as the video, within 0.1 s.
        assertEquals(seconds(videoPath), seconds(audio.path), 0.1)
        // Exactly one track must remain, with handler type "soun", the MP4 handler code for sound.
        assertEquals("soun", IsoFile(audio.path).use { it.movieBox.getBoxes(TrackBox::class.java).single().mediaBox.handlerBox.handlerType })
    }
}
