/*
 * Robolectric tests cover the private list. Each test starts with a purchase found through
 * PremiumBilling so the user is VIP. LockViewActivity first sets a pattern and then checks it, and
 * the right pattern opens PrivateDownloadedListActivity. A post is encrypted in place from
 * DownloadListActivity's row menu, viewed through a decrypted cache copy, and decrypted back from
 * the private list. Every activity is built through open so that destroy can tear it down after
 * the test. A separate test checks that a home-key broadcast closes the list.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView.Dot
import com.android.billingclient.api.BillingClient
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.MediaPagerActivity
import com.drabevik.peltatec.videodownloaderfortwitter.PremiumBilling
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.freshEventBus
import com.drabevik.peltatec.videodownloaderfortwitter.standInMedia
import com.drabevik.peltatec.videodownloaderfortwitter.storeDownloadedPost
import com.drabevik.peltatec.videodownloaderfortwitter.waitUntil
import com.drabevik.scrapy.session.AppPreferences
import com.peltatec.commons.db.AppDatabaseHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StrongboxTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This seven-dot pattern is drawn twice to set it and once to unlock. Its first six dots serve
     * as the wrong pattern.
     */
    private val pattern = listOf(Dot(0, 0), Dot(0, 1), Dot(0, 2), Dot(1, 1), Dot(2, 0), Dot(2, 1), Dot(2, 2))

    @Before
    fun premium() {
        freshEventBus()
        // bought on the billing stand-in, found as the app finds a purchase
        BillingClient.testPurchase("tw_premium_year_plan")
        PremiumBilling.getInstance()!!.queryExistingPurchases()
        // The purchase query reports later, so the test waits until AppPreferences shows VIP
        // before isAdShowing copies it.
        waitUntil { AppPreferences.isVip() }
        // read as the app reads it at its next start
        MainApplication.getInstance()!!.isAdShowing = AppPreferences.isVip()
    }

    /**
     * Holds the controller of every activity open built, in build order, for destroy to take down.
     */
    private val built = mutableListOf<ActivityController<*>>()

    /** Destroys what the test built: AppCompat would recreate a live one, here unregistered, on a later night mode change. */
    @After
    fun destroy() {
        built.forEach { it.pause().stop().destroy() }
        BillingClient.testClearPurchases()
    }

    /**
     * A null intent is passed to buildActivity as it is. The built controller is recorded before
     * the activity is returned.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { built += it }.get()

    private fun lockScreen() = open(LockViewActivity::class.java)

    private fun rows(activity: android.app.Activity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount == count }
        return list
    }

    /**
     * Opens the first row's menu, clicks item id and waits until the list is empty. It fits only
     * actions that take the row off the current list: encrypt on the main list and decrypt on the
     * private one.
     */
    private fun menuAction(list: RecyclerView, id: Int) {
        list.getChildAt(0).findViewById<View>(R.id.more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun patternOpensTheStrongboxWherePostsGoInEncryptedAndComeOutAsTheyWere() {
        val setup = lockScreen()
        setup.onComplete(pattern)
        // The first drawing only asks for the pattern again. The wait covers the prompt changing
        // to the confirm text.
        waitUntil { setup.findViewById<TextView>(R.id.info).text == app.getString(R.string.draw_pattern_to_confirm_again) }
        setup.onComplete(pattern)
        // After the second matching drawing, the screen asks for the current pattern, so the
        // pattern is now saved.
        assertEquals(app.getString(R.string.draw_current_unlock_pattern), setup.findViewById<TextView>(R.id.info).text)

        // A new lock screen checks the saved pattern instead of setting one.
        val lock = lockScreen()
        lock.onComplete(pattern.take(6))
        assertEquals(app.getString(R.string.wrong_pattern), lock.findViewById<TextView>(R.id.result).text)
        // A wrong pattern shows wrong_pattern and keeps the screen open. Only the full pattern
        // finishes it.
        assertFalse(lock.isFinishing)
        lock.onComplete(pattern)
        assertTrue(lock.isFinishing)
        // The intent the lock screen started is kept, and the private list is later opened with
        // it.
        val opened = shadowOf(lock).nextStartedActivity
        assertEquals(PrivateDownloadedListActivity::class.java.name, opened.component!!.className)

        val url = "https://x.com/u/status/20"
        storeDownloadedPost(url, standInMedia("x_p1.jpg"))
        val file = File(AppDatabaseHelper.getInstance().getDB().mediaDao().getMediaListByURL(url)[0].path!!)
        // The original bytes are kept so the test can check that encryption changed the file and
        // that decryption restored it exactly.
        val original = file.readBytes()
        menuAction(rows(open(DownloadListActivity::class.java), 1), R.id.menu_encrypt)
        assertFalse(file.readBytes().contentEquals(original))
        assertTrue(AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(url)[0].isEncrypted)

        val strongbox = open(PrivateDownloadedListActivity::class.java, opened)
        val list = rows(strongbox, 1)
        list.getChildAt(0).performClick()
        val viewer = open(MediaPagerActivity::class.java, shadowOf(strongbox).nextStartedActivity)
        val copy = File(app.cacheDir, "strongbox/${file.name}")
        // Opening the item in the viewer writes a copy under cacheDir/strongbox with the same file
        // name. The test waits until the copy's bytes match the original, while the stored file
        // stays encrypted.
        waitUntil { copy.exists() && copy.readBytes().contentEquals(original) }
        viewer.finish()

        menuAction(list, R.id.menu_decrypt)
        // Decrypting rewrites the same file back to its original bytes and clears isEncrypted on
        // the post.
        assertArrayEquals(original, file.readBytes())
        assertFalse(AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(url)[0].isEncrypted)
    }

    @Test
    fun leavingByHomeClosesTheStrongbox() {
        val strongbox = open(PrivateDownloadedListActivity::class.java)
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed.
        // The private list must finish on it.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        waitUntil { strongbox.isFinishing }
    }
}
