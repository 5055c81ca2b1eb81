/*
 * Robolectric tests cover the start of the app while the user has not paid. Each test builds
 * SplashActivity, runs the main looper for a set time, and reads the started intent to see whether
 * the splash opened PremiumActivity or MainActivity. Purchases are planted with
 * BillingClient.testPurchase and picked up through PremiumBilling.queryExistingPurchases. The
 * outcome is read from AppPreferences.isVip and MainApplication.isAdShowing. freshEventBus runs
 * before each test, and purchases are cleared after it, so no test sees another test's purchase.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.drabevik.peltatec.videodownloaderfortwitter.activity.SplashActivity
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.scrapy.session.AppPreferences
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start while unpaid: splash, paywall and billing. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span.
     * This is what lets the splash's delayed hand-off and the billing callbacks run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the class name of the next intent this activity started, or null if there is none.
     * Reading an intent takes it off the shadow's queue, so a second call sees the start after it.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Builds the paywall as the splash opens it, with from_splash set to true. The 100 ms idle
     * lets work posted during setup finish before a test reads the paywall's views.
     */
    private fun paywall() = Robolectric.buildActivity(PremiumActivity::class.java, Intent().putExtra("from_splash", true)).setup().get().also { idle(100) }

    /** The screen the splash opens after its wait, or null if it opened none within [ms]. */
    private fun splashLeadsTo(ms: Long): Intent? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(ms)
        return shadowOf(splash).nextStartedActivity
    }

    @Before
    fun start() = freshEventBus()

    @After
    fun unpaid() = BillingClient.testClearPurchases()

    @Test
    fun splashOpensThePaywallAnHourAfterItWasLastShownWhileBillingIsConnected() {
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        // Nothing has started at 2900 ms, yet the paywall is found 200 ms later. The hand-off
        // therefore falls between 2900 and 3100 ms after the splash is built.
        assertEquals(null, splashLeadsTo(2900))
        idle(200)
        val paywall = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
        assertEquals(PremiumActivity::class.java.name, paywall.component!!.className)
        assertTrue(paywall.getBooleanExtra("from_splash", false))
        // Billing that did not connect: the splash waits and opens the main screen instead
        PremiumBilling.getInstance()!!.setConnectionState(1)
        // This splash is given 9500 ms, far longer than the 3100 ms above, before its start of the
        // main screen is read.
        assertEquals(MainActivity::class.java.name, splashLeadsTo(9500)!!.component!!.className)
    }

    @Test
    fun splashOpensTheMainScreenWithinAnHourOfThePaywallOrForPremiumUsers() {
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        // 3,000,000 ms is 50 minutes before now. That is inside the hour, so the splash skips the
        // paywall even though the clock is two hours on.
        AppPreferences.setPremiumTime(SystemClock.elapsedRealtime() - 3_000_000)
        assertEquals(MainActivity::class.java.name, splashLeadsTo(3500)!!.component!!.className)
        // A time of 0 with the clock two hours on would make the paywall due again. The main
        // screen that follows therefore comes from the purchase alone.
        AppPreferences.setPremiumTime(0)
        BillingClient.testPurchase("tw_premium_year_plan")
        PremiumBilling.getInstance()!!.queryExistingPurchases()
        // The purchase query answers through the looper, so 500 ms of idling lets it reach
        // AppPreferences before isVip is read.
        idle(500)
        // read as the app reads it at its next start
        MainApplication.getInstance()!!.isAdShowing = AppPreferences.isVip()
        assertEquals(MainActivity::class.java.name, splashLeadsTo(3500)!!.component!!.className)
    }

    @Test
    fun splashLeftBeforeItsWaitEndsOpensNothing() {
        // The splash goes through pause, stop and destroy before its wait ends. Idling 9000 ms
        // then covers the 3100 ms paywall wait seen above, and no start may appear.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        idle(9000)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun paywallShowsThreePlansAndItsCloseLeadsToTheMainScreen() {
        val paywall = paywall()
        val plans = listOf(R.id.year_plan_desc, R.id.month_plan_desc, R.id.lifetime_plan_desc)
            .map { paywall.findViewById<TextView>(it).text.toString() }
        // Each plan text carries the price the billing client reports, in year, month and lifetime
        // order.
        assertEquals(listOf("US$0.99 / year", "US$0.99 / month", "US$0.99 once, for life"), plans)
        paywall.findViewById<View>(R.id.close).performClick()
        assertEquals(MainActivity::class.java.name, next(paywall))
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun buyingOnTheStandInLeavesTheUserUnpaidAndRestoreFindsNothing() {
        val paywall = paywall()
        // Choosing a plan and confirming records no purchase. The later query then finds nothing,
        // and the paywall stays open.
        paywall.findViewById<View>(R.id.month_plan).performClick()
        paywall.findViewById<View>(R.id.confirm).performClick()
        idle(500)
        PremiumBilling.getInstance()!!.queryExistingPurchases()
        idle(500)
        assertFalse(paywall.isFinishing)
        assertFalse(AppPreferences.isVip())
        // isAdShowing follows the premium state. It is false here and becomes true once a purchase
        // is found, as the next test shows.
        assertFalse(MainApplication.getInstance()!!.isAdShowing)
    }

    @Test
    fun aPurchaseFoundOnRestoreTurnsPremiumOnAndLeavesThePaywall() {
        val paywall = paywall()
        val heard = mutableListOf<Boolean>()
        // A fresh PurchaseManager means only this test's listener is attached, so heard counts
        // this test's calls alone.
        PurchaseManager.setInstance(PurchaseManager())
        PurchaseManager.getInstance()!!.addPremiumListener(object : PurchaseManager.PremiumListener {
            override fun onPremiumChanged(isPremium: Boolean) { heard += isPremium }
        })
        BillingClient.testPurchase("tw_premium_year_plan")
        PremiumBilling.getInstance()!!.queryExistingPurchases()
        idle(500)
        assertTrue(AppPreferences.isVip())
        assertTrue(MainApplication.getInstance()!!.isAdShowing)
        // Premium is reported exactly once, with true, for one found purchase.
        assertEquals(listOf(true), heard)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscribe_success_tips), ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, next(paywall))
        assertTrue(paywall.isFinishing)
    }
}
