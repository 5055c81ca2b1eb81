/*
 * Drives MainActivity's home screen through user actions under Robolectric, with StandInServer
 * started for each test. start() resets EventBus, starts the server, marks the first-run steps
 * done and wires DownloadService by hand; every test then calls open(), which has to come before
 * view() or text() since screen is lateinit and stop() tears it down. waitFor is the shared wait:
 * each round it hands the service one start request the app sent, then checks the database, toasts
 * or views. Downloads therefore only progress while a test waits through waitFor.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.peltatec.videodownloaderfortwitter.events.UpdateFrequentlyDataEvent
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import com.drabevik.scrapy.session.AppPreferences
import com.liulishuo.okdownload.OkDownloadProvider
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.event.AccountSpamEvent
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorException
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commonwidget.R.id.confirm
import com.peltatec.dialog.ConfirmDialog
import com.peltatec.dialog.RateDialog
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.time.Duration

/** The home screen hosted by MainActivity (its nav_home), driven as a user, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var server: StandInServer
    private lateinit var service: DownloadService
    private lateinit var screen: ActivityController<MainActivity>
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every access asks AppDatabaseHelper for the database again.
     */
    private val db get() = AppDatabaseHelper.getInstance().getDB()
    /**
     * Used by several tests; StandInServer is expected to answer this link with a post of two
     * photos, x_p1.jpg and x_p2.jpg.
     */
    private val photoLink = "https://x.com/standin_photo/status/1790000000000000002"

    @Before
    fun start() {
        // First step, so the screen built in this test registers on a new bus.
        freshEventBus()
        server = StandInServer.start()
        // With both flags set, no privacy notice or first-open step covers the home screen.
        AppPreferences.setPrivacyDialogShown()
        AppPreferences.setFirstOpenDone()
        // Android's part: okdownload's provider, free space, the download service the app binds to (again, now
        // that it is known) and starts.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // Gives the download folder's file system a size; the three numbers are the block count,
        // free blocks and available blocks.
        ShadowStatFs.registerStats(MainThreadRunner.getDownloadDirectory(), 100, 100, 100)
        // The service is created directly, and bindService for its component is answered with its
        // own binder, so the app's bind succeeds inside the test process.
        service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        // Has to follow the registration above, which the shadow needs in place when the bind is
        // requested.
        DownloadManager.getInstance().bindService()
    }

    @After
    fun stop() {
        // Tears down the activity built by open(); a test that never calls open() fails here on
        // the uninitialized screen.
        screen.pause().stop().destroy()
        server.stop()
    }

    private fun open(intent: Intent = Intent(app, MainActivity::class.java)) {
        // setup() runs create, start, postCreate, resume and visible; the idle afterwards runs
        // main-thread work posted during startup.
        screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    /**
     * Throws NullPointerException when the id is not in the activity's current view hierarchy.
     */
    private fun <T : View> view(id: Int): T = screen.get().findViewById<T>(id)!!

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun string(id: Int) = app.getString(id)

    /**
     * Advances the main looper's clock by 10 ms and runs every task due in that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

    /** The download service's start requests (not its binding). */
    private fun started(): Intent? {
        // Pops started-service intents, skipping those with no action (binding ones), and returns
        // the first with an action, or null once the queue is empty; e.g. a queue of a bind intent
        // then a start intent returns the start.
        while (true) return (shadowOf(app).nextStartedService ?: return null).takeIf { it.action != null } ?: continue
    }

    /** Runs the main looper, the app's threads and the started download service until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // 30 s of real time; each round sleeps 10 ms and also advances the looper by 10 ms.
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end) {
            // At most one start request per round reaches the service, always with startId 1, and
            // onStartCommand runs on the test thread.
            started()?.let { service.onStartCommand(it, 0, 1) }
            // Checked before idling, so a condition already true returns without advancing the
            // looper.
            if (condition()) return
            idle()
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    private fun paste(link: String) {
        // Same path a user takes: fill the link field, tap download; performClick runs the
        // listener at once on the test thread.
        view<EditText>(R.id.textview_first).setText(link)
        view<View>(R.id.download).performClick()
    }

    /** The post's row is done, the screen shows the finished state and every file is in the download folder. */
    private fun downloaded(url: String, vararg media: String) = waitFor {
        // Waits until the post row has status 1, the latest toast is the finish message and the
        // stored files match the expected media by sorted sizes, all in the download folder.
        // Comparing sorted sizes ignores names and order: files of 20 and 10 bytes match media of
        // 10 and 20. A null path becomes an empty File of length 0.
        db.postDao().getPostByurl(url).firstOrNull()?.status == 1 && ShadowToast.getTextOfLatestToast() == string(R.string.download_finish) &&
            db.mediaDao().getMediaListByURL(url).map { File(it.path.orEmpty()) }.let { files ->
                files.map { it.length() }.sorted() == media.map { File(StandInServer.data, "media/$it").length() }.sorted() &&
                    files.all { it.parentFile == MainThreadRunner.getDownloadDirectory() }
            }
    }

    @Test
    fun pastedXPhotoLinkShowsThePostAndDownloadsAllItsPhotos() {
        open()
        paste(photoLink)
        // The author's name showing marks the parsed post as on screen.
        waitFor { text(R.id.user_name) == "Stand-in Photos" }
        assertEquals(View.VISIBLE, view<View>(R.id.download_post_container).visibility)
        downloaded(photoLink, "x_p1.jpg", "x_p2.jpg")
        // After the download finishes the progress bar is gone again.
        assertEquals(View.GONE, view<View>(R.id.download_progress).visibility)
        // Not rated yet: the rate dialog follows the finished download.
        waitFor { ShadowDialog.getLatestDialog() is RateDialog }
        // The same link again: already downloaded, nothing is fetched.
        paste(photoLink)
        // The second paste finds the post stored and toasts post_downloaded; the size check below
        // confirms no second row was added.
        waitFor { ShadowToast.getTextOfLatestToast() == string(R.string.post_downloaded) }
        assertEquals(1, db.postDao().getPostByurl(photoLink).size)
    }

    /** A video of several qualities, as the X source posts it (its own parse stops at a hidden value). */
    @Test
    fun videoWithSeveralQualitiesOpensTheSheetAndDownloadsThePickedOne() {
        // Posts a MainRequestEvent straight on the bus instead of pasting, handing the screen a
        // parsed post with three video variants.
        open()
        val url = "https://x.com/standin_video/status/1790000000000000001"
        val thumb = "https://pbs.twimg.com/ext_tw_video_thumb/1790000000000000101/pu/img/x_vthumb.jpg"
        // Each pair is a resolution label and a file name; the label also becomes the resolution
        // text the rows show, in list order.
        val variants = listOf("256x144" to "x_v256.mp4", "160x90" to "x_v160.mp4", "96x54" to "x_v96.mp4").map { (size, name) ->
            MediaFile(0, "A short clip", url, thumb, "https://video.twimg.com/ext_tw_video/1790000000000000101/pu/vid/avc1/$size/$name", "", size, 0, 0, 0L)
        }
        val user = User("standin_video", "Stand-in Videos", "standin_video", "https://pbs.twimg.com/profile_images/900001/x_avatar.jpg", "twitter")
        // A function, so each post sends a new event with its own copy of the variants list.
        fun post() = MainRequestEvent(InstagramPost(user, url, thumb, 0, "A short clip", 1000, 0, ArrayList(variants)))
        EventBus.getDefault().post(post())
        lateinit var list: RecyclerView
        // Waits for a dialog holding menu_list with three rows; also keeps the list for the checks
        // below once it is found.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.menu_list)?.also { list = it }?.childCount == 3 }
        assertEquals(listOf("256x144", "160x90", "96x54"), (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.resolution)!!.text.toString() })
        // Row 1 is the 160x90 variant, so only x_v160.mp4 is expected in the folder.
        list.getChildAt(1).findViewById<View>(R.id.download_icon)!!.performClick()
        // The progress bar shows while the picked variant downloads.
        waitFor { view<View>(R.id.download_progress).visibility == View.VISIBLE }
        downloaded(url, "x_v160.mp4")
        assertEquals(View.GONE, view<View>(R.id.download_progress).visibility)
        // Once a video is downloaded the extract-audio button shows.
        assertEquals(View.VISIBLE, view<View>(R.id.extract_audio).visibility)
        // A recreated screen closes the sheet, which lost its post.
        EventBus.getDefault().post(post())
        // Waits on the committed fragment tag, so the recreation starts with the sheet in the
        // fragment manager.
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("bottom_sheet") != null }
        screen.recreate()
        // recreate destroys and rebuilds the activity; one looper round lets the new one restore
        // its fragments before the check.
        idle()
        assertEquals(null, screen.get().supportFragmentManager.findFragmentByTag("bottom_sheet"))
    }

    @Test
    fun supportedLinkOnTheClipboardIsTakenWhenTheScreenShows() {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", photoLink))
        open()
        // Checked right after open(), whose single idle is enough to fill the field.
        assertEquals(photoLink, text(R.id.textview_first))
        downloaded(photoLink, "x_p1.jpg", "x_p2.jpg")
    }

    @Test
    fun linkSharedToTheAppDownloadsWithoutTyping() {
        // ACTION_SEND with text/plain and EXTRA_TEXT is how a share sheet hands text to an
        // activity.
        open(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, photoLink))
        downloaded(photoLink, "x_p1.jpg", "x_p2.jpg")
        // The field still shows the shared link once the download is done.
        assertEquals(photoLink, text(R.id.textview_first))
    }

    @Test
    fun emptyOrUnsupportedLinkGivesTheMessageAndStartsNothing() {
        open()
        paste("")
        // An empty link toasts at once, with no looper round.
        assertEquals(string(R.string.no_downloadable_url), ShadowToast.getTextOfLatestToast())
        paste("https://example.com/video/1")
        // The unsupported-link message needs one looper round before it shows.
        idle()
        assertEquals(string(R.string.no_support_url), ShadowToast.getTextOfLatestToast())
        // No post row and no service start request: started() returns null when only binding
        // intents, if any, were queued.
        assertTrue(db.postDao().getAll().isEmpty())
        assertEquals(null, started())
    }

    @Test
    fun postTheServerDoesNotHoldShowsNoMedia() {
        open()
        // A link StandInServer holds no post for; the screen toasts no_media_found and stores
        // nothing.
        paste("https://www.instagram.com/p/CsNone00000/")
        waitFor { ShadowToast.getTextOfLatestToast() == string(R.string.no_media_found) }
        assertTrue(db.postDao().getAll().isEmpty())
    }

    private val loginEvents = mutableListOf<LoginResultEvent>()

    @Subscribe
    fun onLogin(event: LoginResultEvent) {
        loginEvents.add(event)
    }

    /** An X post the API does not give without a login opens the login page; the parse and account errors show their dialogs. */
    @Test
    fun sourceErrorsShowAsTheScreenShowsThem() {
        open()
        paste("https://x.com/standin_photo/status/1234")
        // The safe call allows for the container not being inflated yet.
        waitFor { screen.get().findViewById<View>(R.id.web_container_decor)?.visibility == View.VISIBLE }
        EventBus.getDefault().post(ParseErrorException(Exception()))
        // Asserted with no wait, so the dialog shows on the thread that posted the exception.
        assertEquals(string(R.string.error_parse_error), (ShadowDialog.getLatestDialog() as ConfirmDialog).mContent.text.toString())
        // Registered only now so the event from the account dialog is recorded; unregistered
        // before the asserts.
        EventBus.getDefault().register(this)
        // A session id is set so the confirm tap has one to clear: afterwards it is empty and
        // exactly one LoginResultEvent(false) was posted.
        AppPreferences.setSessionId("sessionid=1;")
        EventBus.getDefault().post(AccountSpamEvent())
        val account = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(string(R.string.account_error), account.mContent.text.toString())
        account.findViewById<View>(confirm)!!.performClick()
        EventBus.getDefault().unregister(this)
        assertEquals("", AppPreferences.getSessionId())
        assertEquals(listOf(LoginResultEvent(false)), loginEvents)
    }

    @Test
    fun recentUsersRowShowsTheAuthorAndLongPressDeletesIt() {
        open()
        paste(photoLink)
        // user_list is the recent-authors row; the pasted post's author joins it.
        val row = view<RecyclerView>(R.id.user_list)
        waitFor { row.childCount == 1 }
        fun name(row: View) = row.findViewById<TextView>(R.id.profile_name)!!.text.toString()
        assertEquals("Stand-in Photos", name(row.getChildAt(0)))
        // Another author joins at the row's start: the long press still deletes the author pressed.
        EventBus.getDefault().post(UpdateFrequentlyDataEvent(com.peltatec.commons.db.User(0, "2", "Other", "", "", "", "twitter", null)))
        waitFor { row.childCount == 2 }
        (0..1).map { row.getChildAt(it) }.first { name(it) == "Stand-in Photos" }.performLongClick()
        // Confirms the delete dialog the long press opened.
        ShadowDialog.getLatestDialog().findViewById<View>(confirm)!!.performClick()
        // Waits for both the adapter count and the laid-out children, so the remaining row is
        // bound before it is read.
        waitFor { row.adapter!!.itemCount == 1 && row.childCount == 1 }
        assertEquals("Other", name(row.getChildAt(0)))
        // The delete also removes the author from the users table.
        assertTrue(db.userDao().getUserByname("Stand-in Photos").isEmpty())
    }
}
