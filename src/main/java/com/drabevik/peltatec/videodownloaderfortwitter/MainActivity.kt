/*
 * Hosts the app's main screen: a drawer, a toolbar menu and a navigation graph whose destinations
 * are fragments, plus the startup sequence for privacy, permissions, billing and ad consent. On
 * first launch the privacy dialog runs first; accepting it leads into the storage permission
 * request, and denying either one closes the activity. A shared link from an ACTION_SEND intent is
 * checked and, if supported, forwarded on the EventBus as a SendActionEvent. EventBus handlers
 * show network, download and login feedback on the main thread. Helpers in the companion take the
 * activity as an argument so they can reach its private members.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.IntentUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.ErrorInfoEvent
import com.peltatec.commons.event.ShowLoginDialogEvent
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.commons.event.WithoutAccountRequestErrorEvent
import com.peltatec.commons.utils.AppHelper
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.navigation.widget.XtremeDialog
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.lxj.xpopup.XPopup
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.drabevik.peltatec.videodownloaderfortwitter.activity.DownloadListActivity
import com.drabevik.peltatec.videodownloaderfortwitter.activity.LockViewActivity
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.DrawerMainBinding
import com.drabevik.peltatec.videodownloaderfortwitter.events.NetworkChangeEvent
import com.drabevik.peltatec.videodownloaderfortwitter.events.SendActionEvent
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.ExitDialogFragment
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.peltatec.videodownloaderfortwitter.download.UrlResolver
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AppLauncher
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.TokenHolder
import com.drabevik.peltatec.videodownloaderfortwitter.widget.PrivacyDialog
import com.drabevik.peltatec.videodownloaderfortwitter.network.NetworkStateCallback
import com.drabevik.scrapy.session.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Lists the top-level destinations and the drawer, and is reused by onSupportNavigateUp.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: DrawerMainBinding
    private lateinit var mNavController: NavController
    private lateinit var consentInformation: ConsentInformation

    /**
     * Stays null until onCreateOptionsMenu runs, so code that touches menu items must tolerate a
     * missing menu.
     */
    private var optionsMenu: Menu? = null

    /**
     * Used only on API 33 and above; older versions request the external storage pair instead.
     */
    private var requiredPermissions: kotlin.Array<String> = kotlin.arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * Ties the storage request to its result in onRequestPermissionsResult; the notification
     * request uses a different code and is ignored there.
     */
    private val STORAGE_REQUEST_CODE = 52
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must use this same
     * instance.
     */
    private val networkCallback: NetworkStateCallback = object: NetworkStateCallback() {}

    /**
     * Does nothing if the menu has not been created yet; the action_download handler puts the
     * plain icon back.
     */
    fun updateDownloadMenuIcon() {
        val menuItem = optionsMenu?.findItem(R.id.action_download) ?: return
        menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_downloaded_dot_red))
    }

    /**
     * Asks only when the check fails, so calling it again after a grant does nothing. On API 33
     * and above only READ_MEDIA_IMAGES is checked, although both media permissions are requested.
     */
    private fun requestStoragePermissions() {
        if(Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, requiredPermissions, STORAGE_REQUEST_CODE)
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, kotlin.arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), STORAGE_REQUEST_CODE)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        XtremeDialog.sD(this)
        super.onCreate(savedInstanceState)

        AppCenter.start(
            application,
            "YOUR_APP_CENTER_SECRET",
            Analytics::class.java, Crashes::class.java
        )

        binding = DrawerMainBinding.bind(layoutInflater.inflate(R.layout.activity_main, null, false))
        setContentView(binding.root)

        setSupportActionBar(binding.appBarMain.toolbar)

        // Apply the bold font to the toolbar's title view
        val toolbar = binding.appBarMain.toolbar
        // Finds the first TextView child whose text equals the toolbar title and gives it the bold
        // font. If no child matches, the title keeps its default font, and any exception is
        // printed and ignored.
        try {
            for (i in 0 until toolbar.childCount) {
                val view = toolbar.getChildAt(i)
                if (!(view is TextView && view.getText() == toolbar.getTitle())) continue
                val typeface = ResourcesCompat.getFont(toolbar.context, R.font.lato_bold)
                if (typeface != null) {
                    view.setTypeface(typeface)
                }
                break
            }
        }catch (e: Exception) { e.printStackTrace() }
        AppInitializer.getInstance().initialize()
        val drawerLayout: DrawerLayout = binding.drawerLayout
        val navView: NavigationView = binding.navView
        mNavController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main)
        // Destinations in this set show the drawer toggle instead of an up arrow.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_downloading,
                R.id.nav_settings
            ),
            drawerLayout
        )
        setupActionBarWithNavController(mNavController, appBarConfiguration)
        navView.setupWithNavController(mNavController)
        // Must come after setupWithNavController, because it replaces the item listener that call
        // installs, so drawer taps are routed through onNavigationItemSelected.
        navView.setNavigationItemSelectedListener(this)
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        // The privacy dialog is posted to the main handler so it runs after onCreate returns.
        // Storage permission is requested here only once the dialog has been accepted in an
        // earlier session; otherwise the accept path requests it.
        if (!AppPreferences.isPrivacyDialogShown()) {
            MainThreadRunner.mainHandler().postDelayed({
                showPrivacyDialog(this)
            }, 100)
        } else {
            requestStoragePermissions()
        }

        // Only shared text is read. It is posted 300 ms later, after the 100 ms privacy dialog
        // post, and dropped if UrlResolver does not support it.
        if (Intent.ACTION_SEND == intent.action) {
            val url = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (url != null) {
                MainThreadRunner.mainHandler().postDelayed({
                    postSharedUrl(url)
                }, 300)
            }
        }

        AppHelper.getInstance()!!.init()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(10001)
        // The permission is requested only when it is missing and no rationale is due. Because the
        // rationale flag becomes true after a denial, a user who has denied once is not asked
        // again here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1001
                    )
                }
            }
        }

        // Creates the billing singleton on first use, so the following getInstance is not null
        // when the purchase query runs.
        if (PremiumBilling.getInstance() == null) {
            PremiumBilling.setInstance(PremiumBilling())
        }
        val purchaseManager: PremiumBilling? = PremiumBilling.getInstance()
        purchaseManager!!.queryExistingPurchases()

        var params = ConsentRequestParameters.Builder().build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)

        // On a successful update the consent form step runs; on failure the error is only logged.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            { requestConsentForm(this) },
            { formError -> logFormError(formError) })
    }

    /**
     * Navigates to the guide only from the home destination. An IllegalArgumentException from
     * navigate is printed rather than crashing.
     */
    fun navigateToGuide() {
        try {
            val currentDestination = mNavController.currentDestination
            if (currentDestination != null && currentDestination.id == R.id.nav_home) {
                mNavController.navigate(R.id.action_guide)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Item visibility is decided only when the menu is built, so later preference or ad-state
     * changes show up only after the menu is rebuilt.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        optionsMenu = menu

        val strongboxItem = menu.findItem(R.id.action_strongbox)
        strongboxItem.setVisible(!AppPreferences.isHidePrivateFolder())

        val vipItem = menu.findItem(R.id.action_premium)
        vipItem.setVisible(!MainApplication.getInstance()!!.isAdShowing)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the lock screen, kept out of recents, when isAdShowing is true, and the
            // premium screen otherwise.
            R.id.action_strongbox -> {
                if(MainApplication.getInstance()!!.isAdShowing) {
                    val intent = Intent(this, LockViewActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, PremiumActivity::class.java)
                    intent.putExtra("from_main", true)
                    this.startActivity(intent)
                }
            }
            R.id.action_app -> {
                // The not-installed toast appears only when launching fails and the app is also
                // not installed; a failed launch of an installed app gives no message.
                if (!AppLauncher.launchApp("com.twitter.android")) {
                    if (!DimensionUtils.isAppInstalled(this, "com.twitter.android")) {
                        Toast.makeText(this, R.string.twitter_not_installed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.action_download -> {
                // Resets the icon that updateDownloadMenuIcon may have switched to the red-dot
                // version.
                val menuItem = optionsMenu?.findItem(R.id.action_download)
                menuItem?.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_downloaded_icon))
                val downloadIntent = Intent(this, DownloadListActivity::class.java)
                startActivity(downloadIntent)
            }
            R.id.action_settings -> {
                mNavController.navigate(R.id.action_settings)
            }
            R.id.action_premium -> {
                AnalyticsHelper.logEvent("nav_subscribe_menu", "")
                val intent = Intent(this, PremiumActivity::class.java)
                intent.putExtra("from_main", true)
                this.startActivity(intent)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Only grantResults[0] is checked. An empty result, as when the request is interrupted, counts
     * as a denial and closes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If the privacy dialog has not been accepted yet, it is shown again and its
                // accept path asks for storage. Otherwise requestStoragePermissions runs again,
                // which asks only if the checked permission is still missing.
                if (!AppPreferences.isPrivacyDialogShown()) {
                    MainThreadRunner.mainHandler().postDelayed({
                        showPrivacyDialog(this)
                    }, 100)
                    return
                }
                requestStoragePermissions()
                return
            }
            // Storage access is required, so the app closes when it is denied
            finish()
        }
    }

    /**
     * Reacts only to loss of network. It prefers a Snackbar on the content view and falls back to
     * a toast when that view is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChanged(event: NetworkChangeEvent) {
        if (!event.available) {
            val error = resources.getString(R.string.network_error)
            val contentView = findViewById<View>(android.R.id.content)
            if(contentView != null) {
                Snackbar.make(
                    contentView,
                    error, Snackbar.LENGTH_SHORT
                ).show()
            } else {
                DimensionUtils.showToast(this, error, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * The error toast is shown only to logged-in users; otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleWithoutAccountRequestError(event: WithoutAccountRequestErrorEvent) {
        if (TokenHolder.isLoggedIn()) {
            DimensionUtils.showToast(this, R.string.download_error)
        }
    }

    @Subscribe
    fun showErrorInfo(errorInfoEvent: ErrorInfoEvent) {
    }

    /**
     * Passing appBarConfiguration means that at a top-level destination the drawer opens instead
     * of navigating up.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * On the home destination, back asks for confirmation through the exit dialog, and only its
     * confirm button finishes the activity. Everywhere else the default back handling runs.
     */
    override fun onBackPressed() {
        val currentDest = mNavController.currentDestination
        val isHome = currentDest != null && currentDest.id == R.id.nav_home
        Log.d("home", "isHome:" + isHome)
        if (isHome) {
            val dialog = ExitDialogFragment()
            dialog.setCallback(object: ExitDialogFragment.ExitCallback {
                override fun onConfirm() {
                    dialog.dismiss()
                    finish()
                }

                override fun onCancel() {
                    dialog.dismiss()
                }
            })
            dialog.show(this.getSupportFragmentManager(), "exit_dialog")
        } else {
            super.onBackPressed()
            return
        }
    }

    /**
     * Unregisters the callback registered in onCreate, closes the purchase connection and clears
     * the ad caches.
     */
    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        val purchaseManager: PurchaseManager? = PurchaseManager.getInstance()
        purchaseManager!!.disconnect()
        AdManager.getInstance().clearCaches()
    }

    /**
     * Always returns true and closes the drawer, so ids not listed here, such as the home item,
     * only close the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_share -> {
                AnalyticsHelper.logEvent("nav_share", "")

                IntentUtils.shareText(
                    this, this.getString(R.string.share_apps,
                    DimensionUtils.getAppId(this)))
            }
            R.id.nav_downloading -> {
                AnalyticsHelper.logEvent("nav_downloading", "")
                mNavController.navigate(R.id.nav_downloading)
            }
            R.id.nav_vip -> {
                AnalyticsHelper.logEvent("nav_subscribe", "")
                val intent = Intent(this, PremiumActivity::class.java)
                intent.putExtra("from_main", true)
                startActivity(intent)
            }
            R.id.nav_settings -> {
                AnalyticsHelper.logEvent("nav_settings", "")
                mNavController.navigate(R.id.nav_settings)
            }
            R.id.nav_about -> {
                AnalyticsHelper.logEvent("nav_about", "")
                mNavController.navigate(R.id.nav_about)
            }
            R.id.nav_how_to -> {
                AnalyticsHelper.logEvent("nav_how_to", "")
                mNavController.navigate(R.id.nav_user_guide)
            }
        }
        binding.drawerLayout.closeDrawers()
        return true
    }

    /**
     * Shows the login dialog as a draggable XPopup that cannot be closed by tapping outside and is
     * destroyed when dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGdprFragment(event: ShowLoginDialogEvent) {
        val loginDialog = BottomLoginDialog(this)
        XPopup.Builder(this).dismissOnTouchOutside(false).enableDrag(true).isDestroyOnDismiss(true).asCustom(loginDialog).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusUpdate(event: LoginResultEvent) {
    }

    companion object {

        /**
         * Logs as "code: message", for example "2: timeout".
         */
        private fun logFormError(formError: FormError) {
            String.format("%s: %s", formError.errorCode, formError.message).also { Log.w("MainActivity", it) }
        }

        /**
         * A null formError, as passed by requestConsentForm when ads may already be requested,
         * logs as "null: null".
         */
        private fun onConsentStatusChanged(activity: MainActivity, formError: FormError?) {
            String.format("%s: %s", formError?.errorCode, formError?.message).also { Log.w("MainActivity", it) }
            activity.consentInformation.canRequestAds()
        }

        private fun postSharedUrl(url: String) {
            if (UrlResolver.isSupported(url)) {
                EventBus.getDefault().post(SendActionEvent(url))
            }
        }

        private fun requestConsentForm(activity: MainActivity) {
            // The same listener handles both the early return and the dismissal of a shown form.
            val dismissedListener = ConsentForm.OnConsentFormDismissedListener { formError -> onConsentStatusChanged(activity, formError) }

            // No form is needed when ads may already be requested
            val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
            if (consentInfo.canRequestAds()) {
                dismissedListener.onConsentFormDismissed(null)
                return
            }

            // Loads the form and shows it only when consent is still required, then calls the
            // listener once it closes or fails.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, dismissedListener)
        }

        /**
         * The dialog cannot be dismissed by back or by tapping outside, so the user must accept or
         * decline; declining closes the activity. On accept, the permission request is started
         * before the shown flag is saved. The flag is therefore already stored when the
         * asynchronous permission result arrives and onRequestPermissionsResult checks it.
         */
        private fun showPrivacyDialog(activity: MainActivity) {
            val privacyDialog = PrivacyDialog(activity)
            privacyDialog.setCancelable(false)
            privacyDialog.setListener(object : PrivacyDialog.Listener {
                override fun onAccept() {
                    AnalyticsHelper.logEvent("home_accept_privacy", "")
                    onPrivacyAccepted(activity)
                    AppPreferences.setPrivacyDialogShown()
                }

                override fun onDecline() {
                    activity.finish()
                }
            })
            privacyDialog.show()
        }

        /**
         * Routes acceptance into the storage request, whose result is handled by
         * onRequestPermissionsResult.
         */
        fun onPrivacyAccepted(activity: MainActivity) {
            activity.requestStoragePermissions()
        }
    }
}
