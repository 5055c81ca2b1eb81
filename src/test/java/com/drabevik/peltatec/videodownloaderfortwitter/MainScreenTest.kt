/*
 * Checks MainActivity's shell under Robolectric: the first-run privacy notice, drawer navigation,
 * toolbar menu targets, back handling, shared text and the network-loss notice. Each test gets a
 * new EventBus and a started StandInServer; main() grants notifications, builds and resumes the
 * activity and idles 500 ms. Every test but the first marks the privacy notice as shown before
 * main(), so its dialog does not cover the screen. Several activities can be built in one test,
 * and none is destroyed.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.drabevik.peltatec.videodownloaderfortwitter.activity.DownloadListActivity
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.ExitDialogFragment
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.scrapy.session.AppPreferences
import com.google.android.material.navigation.NavigationView
import com.liulishuo.okdownload.OkDownloadProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

/** The main screen: privacy notice, drawer, menu, back, shared links and the network notice. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        freshEventBus()
        server = StandInServer.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Advances the main looper by ms, 500 by default, running every task due by then.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The main screen, notifications allowed earlier (else Android's request would wait for an answer first). */
    private fun main(intent: Intent = Intent()) = shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS").let { Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() } }

    private fun shown(main: MainActivity, text: String): Boolean {
        // Depth-first search of the whole window for a TextView whose text equals the string
        // exactly; visibility is not checked, so a GONE view also counts.
        fun find(v: View): Boolean = v is TextView && v.text.toString() == text ||
            v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) }
        return find(main.window.decorView)
    }

    @Test
    fun firstRunShowsThePrivacyNoticeDeclineClosesAcceptGoesOn() {
        val declined = main()
        // With the preference unset, main() shows the notice; cancel finishes that activity.
        ShadowDialog.getLatestDialog().findViewById<View>(com.peltatec.commonwidget.R.id.cancel).performClick()
        assertTrue(declined.isFinishing)
        // A second activity in the same test: the decline set nothing, so the notice shows again.
        val accepted = main()
        ShadowDialog.getLatestDialog().findViewById<View>(com.peltatec.commonwidget.R.id.confirm).performClick()
        assertTrue(AppPreferences.isPrivacyDialogShown())
        // Accepting goes on to request media read access; lastRequestedPermission holds the latest
        // requestPermissions call.
        assertTrue("android.permission.READ_MEDIA_IMAGES" in shadowOf(accepted).lastRequestedPermission.requestedPermissions)
        assertFalse(accepted.isFinishing)
    }

    @Test
    fun drawerOpensDownloadingSettingsAboutAndHowTo() {
        AppPreferences.setPrivacyDialogShown()
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // Android creates it at process start
        val main = main()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        val nav = Navigation.findNavController(main, R.id.nav_host_fragment_content_main)
        // The drawer starts on nav_home.
        assertEquals(R.id.nav_home, nav.currentDestination!!.id)
        // Item id to expected destination; all share their id except the how-to item, which leads
        // to nav_user_guide.
        for ((item, destination) in listOf(R.id.nav_downloading to R.id.nav_downloading, R.id.nav_settings to R.id.nav_settings,
                R.id.nav_about to R.id.nav_about, R.id.nav_how_to to R.id.nav_user_guide)) {
            // Runs the item as a tap would, with flags 0.
            menu.performIdentifierAction(item, 0)
            idle()
            assertEquals(destination, nav.currentDestination!!.id)
        }
    }

    @Test
    fun menuOpensThePaywallForStrongboxAndPremiumAndTheDownloadedList() {
        AppPreferences.setPrivacyDialogShown()
        val main = main()
        // Each click is followed by popping the next started activity, so results pair with items
        // in order; a click that starts nothing fails on the null intent.
        val opened = listOf(R.id.action_strongbox, R.id.action_premium, R.id.action_download).map {
            shadowOf(main).clickMenuItem(it)
            shadowOf(main).nextStartedActivity.component!!.className
        }
        // Strongbox and premium both lead to PremiumActivity.
        assertEquals(listOf(PremiumActivity::class.java.name, PremiumActivity::class.java.name, DownloadListActivity::class.java.name), opened)
    }

    @Test
    fun backOnHomeAsksThroughTheExitDialog() {
        AppPreferences.setPrivacyDialogShown()
        val main = main()
        // Back on the home destination opens the exit dialog rather than finishing.
        main.onBackPressed()
        idle()
        // Found by its tag exit_dialog; the cast fails if another fragment type holds that tag.
        val exit = main.supportFragmentManager.findFragmentByTag("exit_dialog") as ExitDialogFragment
        assertFalse(main.isFinishing)
        // Only the dialog's exit button finishes the activity.
        exit.requireView().findViewById<View>(R.id.exit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aSharedLinkReachesTheHomeScreensLinkField() {
        AppPreferences.setPrivacyDialogShown()
        val link = "https://x.com/standin_photo/status/1790000000000000002"
        // A link in EXTRA_TEXT lands in the home screen's link field.
        val main = main(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link))
        assertEquals(link, main.findViewById<TextView>(R.id.textview_first).text.toString())
        // A second activity in the same test, shared plain text that is no link; the field stays
        // empty.
        val other = main(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"))
        assertEquals("", other.findViewById<TextView>(R.id.textview_first).text.toString())
    }

    @Test
    fun aNetworkLossShowsTheNetworkNotice() {
        AppPreferences.setPrivacyDialogShown()
        val main = main()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calls onLost on every registered network callback for the active network, as if the
        // connection dropped; no active network throws on the !!.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        idle()
        // shown() searches the whole window, so the notice may sit anywhere in it.
        assertTrue(shown(main, app.getString(R.string.network_error)))
    }
}
