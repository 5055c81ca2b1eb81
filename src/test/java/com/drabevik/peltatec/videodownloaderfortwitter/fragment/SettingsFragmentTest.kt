/*
 * Drives SettingsFragment inside an AppCompatActivity and checks what its rows do. Choosing dark
 * mode sets AppCompatDelegate's mode, and MainActivity applies the stored choice again on start.
 * The hide-strongbox switch removes the toolbar item, four or five stars open the store page, and
 * feedback starts an email chooser. Every activity built is kept in built, so the @After method
 * can destroy it before resetting the night mode. The init block is declared before the
 * properties, so it runs first and registers configChanges before the first buildActivity call.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.MainActivity
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import com.drabevik.scrapy.session.AppPreferences
import com.peltatec.dialog.RateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    // The host takes uiMode changes itself (configChanges="uiMode"), so AppCompat does not recreate it
    // before the fragment's own recreate(): Robolectric cannot relaunch one activity twice.
    init {
        val app = RuntimeEnvironment.getApplication()
        // addOrUpdateActivity replaces the package manager's entry for AppCompatActivity with one
        // that handles CONFIG_UI_MODE itself.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = AppCompatActivity::class.java.name
            packageName = app.packageName
            configChanges = ActivityInfo.CONFIG_UI_MODE
        })
    }
    /**
     * This is a list rather than one controller because mainScreen() appends each MainActivity it
     * builds; the first entry is the settings host.
     */
    private val built = mutableListOf<ActivityController<*>>(Robolectric.buildActivity(AppCompatActivity::class.java).setup())
    private val activity = built[0].get() as AppCompatActivity
    /**
     * commitNow attaches the fragment synchronously, so its view already exists for row() once the
     * test instance is constructed.
     */
    private val fragment = SettingsFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * Returns the settings row whose title TextView shows the given string resource. The safe call
     * skips children that have no title view, and first() throws if no row matches.
     */
    private fun row(title: Int): View {
        val container = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.settings_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)?.text == activity.getString(title) }
    }

    /**
     * Marks the privacy dialog as shown and grants the notification permission, then builds
     * MainActivity and records its controller in built for teardown.
     */
    private fun mainScreen(): MainActivity {
        AppPreferences.setPrivacyDialogShown()
        shadowOf(activity.application).grantPermissions("android.permission.POST_NOTIFICATIONS")
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { built += it }.get()
    }

    /** Destroys what the test built (a later night mode change would recreate a live one), then resets the mode. */
    @After
    fun resetNightMode() {
        built.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    @Test
    fun darkModeChosenIsAppliedAndKeptAfterARestart() {
        // Opens the dark mode dialog; idle() lets it appear before ShadowDialog looks it up.
        row(R.string.dark_mode).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Position 1 of the dialog's list is the choice that leads to MODE_NIGHT_YES.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // a new process starts without the mode; the app applies the stored one as it starts
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        val next = mainScreen()
        // The mode was just cleared, so only the stored preference can bring MODE_NIGHT_YES back
        // when MainActivity starts.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(NightModeHelper.isDarkMode(next))
    }

    @Test
    fun hidingTheStrongboxHidesItInTheMainMenu() {
        val main = mainScreen()
        // A lambda, so each check reads the menu item afresh after the toolbar menu is rebuilt.
        val strongbox = { main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_strongbox).isVisible }
        assertTrue(strongbox())
        Navigation.findNavController(main, R.id.nav_host_fragment_content_main).navigate(R.id.nav_settings)
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host is the primary navigation fragment, and its first child is the settings
        // screen just navigated to.
        val settings = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
        // The switch sits inside the row tagged hide_private_icon. The click stores the preference
        // at once, as the next assert shows.
        settings.requireView().findViewWithTag<View>("hide_private_icon").findViewById<SwitchCompat>(R.id.radio_button).performClick()
        assertTrue(AppPreferences.isHidePrivateFolder())
        // Only after returning to the main screen does the toolbar menu show the new preference.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(strongbox())
    }

    @Test
    fun rateWithFourOrFiveStarsOpensTheStorePageFewerOpenNothing() {
        // Opens the rate dialog, taps the chosen star and returns the next activity the host
        // started, or null if it started none.
        fun rate(stars: (RateDialog) -> View): Intent? {
            row(R.string.rate_app).performClick()
            stars(ShadowDialog.getLatestDialog() as RateDialog).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // Three stars start nothing.
        assertNull(rate { it.star3 })
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + activity.packageName, rate { it.star4 }!!.dataString)
        assertEquals(Intent.ACTION_VIEW, rate { it.star5 }!!.action)
    }

    @Test
    fun feedbackStartsAnEmailIntent() {
        row(R.string.feedback).performClick()
        // The feedback row starts a chooser, whose EXTRA_INTENT holds the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        // The message/rfc822 type limits the chooser to apps that handle email.
        assertEquals("message/rfc822", email.type)
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
