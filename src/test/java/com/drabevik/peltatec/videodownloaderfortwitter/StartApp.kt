/*
 * Walks the app from launch to the main screen under Robolectric with native graphics, saving a
 * screenshot of each activity as it shows. start() opens SplashActivity and loops: idle, grant
 * requested permissions, save a PNG, take the activity's own step (wait on the splash, close the
 * paywall, confirm a dialog on the main screen), then open whatever activity it started, until
 * none follows. A url system property, if set, is then shared to a new MainActivity, and the files
 * that appear in the download folder are copied to target/downloads. idle() and allow() share the
 * download service and the last answered request with start() and share().
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.drabevik.peltatec.videodownloaderfortwitter.activity.SplashActivity
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import com.liulishuo.okdownload.OkDownloadProvider
import com.peltatec.commons.utils.MainThreadRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start, as on a phone: `mvn -B test -Dtest=StartApp [-Durl=<post link>]`. Launches SplashActivity, follows
 * every activity the app starts, taps what a user taps to go on (the paywall's close, the privacy notice's accept, the
 * storage permission), saves each screen to target/screens/, then shares the link (if given) to MainActivity and
 * prints where the downloaded files went. Every site request goes to the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    /**
     * Cleared and recreated when the test instance is built, so each run starts with an empty
     * screens folder.
     */
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    /**
     * Numbering for saved files, so names sort in the order the screens appeared.
     */
    private var shot = 0
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: DownloadService

    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            // Android's part: okdownload's provider, free space, the download service the app binds to and starts
            Robolectric.setupContentProvider(OkDownloadProvider::class.java)
            ShadowStatFs.registerStats(MainThreadRunner.getDownloadDirectory(), 100, 100, 100)
            service = Robolectric.buildService(DownloadService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
            // The phone has been on for a while: the paywall's hourly rule counts from boot time.
            ShadowSystemClock.advanceBy(Duration.ofHours(2))
            // A launcher intent naming SplashActivity, as the home screen would start it.
            var screen: ActivityController<out Activity>? = open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity::class.java.name))
            // open() never returns null, so the loop only ends through the break below.
            while (screen != null) {
                val activity = screen.get()
                idle(500)
                allow(activity)
                save(activity)
                when {
                    // Ten seconds of looper time lets the splash's delayed work run and start the
                    // next screen.
                    activity is SplashActivity -> idle(10_000)
                    // Closing the paywall finishes it; the next open() then destroys it.
                    activity is PremiumActivity -> activity.findViewById<View>(R.id.close).performClick()
                    activity is MainActivity -> {
                        // Only a showing dialog is confirmed, since the latest dialog may already
                        // be dismissed; accepting can request permissions, as the privacy notice
                        // does, hence allow and save again.
                        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                            dialog.findViewById<View>(com.peltatec.commonwidget.R.id.confirm).performClick()
                            idle(500)
                            allow(activity)
                            save(activity)
                        }
                    }
                }
                idle(500)
                allow(activity)
                // nextStartedActivity pops the queue; null means the activity started nothing, and
                // the walk ends.
                val next = shadowOf(activity).nextStartedActivity
                if (next == null) {
                    println(activity.javaClass.simpleName + if (activity.isFinishing) " closed" else " is showing")
                    break
                }
                // Passing the current controller lets open() pause and stop it around the new
                // activity's setup.
                screen = open(next, screen)
            }
            // A blank or absent url skips sharing; screen here is the last activity shown.
            System.getProperty("url")?.takeIf { it.isNotBlank() }?.let { share(it, screen) }
        } finally {
            server.stop()
        }
    }

    /** What the share sheet does: a new MainActivity gets the link as ACTION_SEND text/plain. */
    private fun share(url: String, shown: ActivityController<out Activity>?) {
        println("Sharing $url to MainActivity")
        // The share opens a new MainActivity beside the current one, which open() pauses and
        // stops.
        val main = open(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            .setClassName(app, MainActivity::class.java.name), shown)
        val dir = MainThreadRunner.getDownloadDirectory()
        // Files present before the share are excluded, so only new downloads count; listFiles
        // gives null for a missing folder, hence orEmpty.
        val before = dir.listFiles().orEmpty().toSet()
        var files = emptyMap<File, Long>()
        // Up to 120 rounds of 500 ms looper time and 250 ms sleep: 120 × 750 ms is the 90 s of the
        // message below.
        for (i in 0 until 120) {
            idle(500)
            Thread.sleep(250)
            val now = dir.listFiles().orEmpty().filter { it !in before }.associateWith { it.length() }
            // Stops once the new files and their sizes equal the previous round's and none is
            // empty; e.g. a.mp4 at 5000 bytes twice in a row ends the wait, a.mp4 at 0 bytes does
            // not.
            if (now.isNotEmpty() && now == files && now.values.all { it > 0 }) break
            files = now
        }
        save(main.get())
        if (files.isEmpty()) println("No file was downloaded within 90 s")
        // Copies outside the download folder keep the files after the run; overwrite replaces
        // copies of the same name from an earlier run.
        val kept = File("target/downloads").apply { mkdirs() }
        files.forEach { (file, size) ->
            println("Downloaded: ${file.path} ($size bytes), copied to ${file.copyTo(File(kept, file.name), true).path}")
        }
    }

    /**
     * The request last answered, compared by identity, so a request is answered once even though
     * lastRequestedPermission keeps returning it.
     */
    private var answered: Any? = null

    /** The user allows the permissions the activity asks for, and Android hands it the answer. */
    private fun allow(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        // The system permission screen is also queued as a started activity; dropping it keeps
        // start() from opening it as the next screen.
        while (shadowOf(activity).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            shadowOf(activity).nextStartedActivity
        }
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // One result per requested name; a new IntArray is all 0, which is PERMISSION_GRANTED.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size))
        // Delivered under the result key requestPermissions uses, so the activity's permission
        // callback runs with the request's code.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
        idle(500)
    }

    /** Starts the activity of the intent as Android does: the previous one pauses, the new one shows, the previous stops. */
    private fun open(intent: Intent, previous: ActivityController<out Activity>? = null): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Android's order: pause the old activity, create and resume the new one, then stop the
        // old; only a finishing old activity is destroyed, so the others stay behind it.
        previous?.pause()
        val next = Robolectric.buildActivity(type, intent).setup()
        previous?.stop()
        if (previous?.get()?.isFinishing == true) previous.destroy()
        return next
    }

    /** Runs the main looper for [ms], and hands the download service each start the app asked for. */
    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // After the looper time passes, every queued service start is drained: intents without an
        // action (binding ones) are dropped, the rest run on the service with startId 1.
        while (true) {
            val start = shadowOf(app).nextStartedService ?: break
            if (start.action != null) service.onStartCommand(start, 0, 1)
        }
    }

    /** The activity's window, with a showing dialog drawn over it, to target/screens/NN-Name.png. */
    private fun save(activity: Activity) {
        val decor = activity.window.decorView
        // createBitmap rejects a zero width or height, which a decor view not yet laid out would
        // have, so both are at least 1.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dialog?.window?.decorView?.let { view ->
            canvas.save()
            // Centers the dialog over the activity: at 411dp and xxhdpi the bitmap is 1233 px
            // wide, so a 900 px dialog shifts by 166.5 px.
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // ++shot numbers from 01, e.g. 03-MainActivity.png for the third screen saved.
        val file = File(screens, "%02d-%s.png".format(++shot, activity.javaClass.simpleName))
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.path}")
    }
}
