/*
 * Shows the stored encrypted items in a list, with a bottom native ad for users without the VIP
 * purchase, and closes itself when the user leaves. onCreate inflates the layout, starts a
 * DeviceMonitor and a screen-off receiver, then reads items from the database on a background
 * thread. It passes them to the companion showItems on the UI thread, which builds the adapter.
 * The adapter reports changes through onListChanged, which sets isReturning so that onStop no
 * longer resets SyncTimer and finishes. Item actions arrive as ShowOptionMenuEvent and open a
 * bottom popup whose choices remove the item from the adapter.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.Item
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.utils.DeviceMonitor
import com.lxj.xpopup.XPopup
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.DownloadedListAdapter
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentDownloadedBinding
import com.drabevik.peltatec.videodownloaderfortwitter.binding.ResultStateBinding
import com.drabevik.peltatec.videodownloaderfortwitter.events.ShowOptionMenuEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.SyncTimer
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindCompactNativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.widget.BottomMenuView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivateDownloadedListActivity : BaseActivity(), DeviceMonitor.EncryptionCallback,
    DownloadedListAdapter.ListChangeCallback {
    /**
     * Set in onCreate before anything else uses it; showItems reaches it through getBinding, so
     * showItems must not run before onCreate has set it.
     */
    private lateinit var binding: FragmentDownloadedBinding
    /**
     * Bound to the same root view as binding, and used only to show the empty state when there are
     * no items.
     */
    private var emptyStateBinding: ResultStateBinding? = null
    private lateinit var mDeviceMonitor: DeviceMonitor
    /**
     * Stays null until showItems finds at least one item, so removals before then, or on an empty
     * list, do nothing.
     */
    private var adapter: DownloadedListAdapter? = null
    /**
     * Only onListChanged sets this and nothing clears it, so after the first list change this
     * instance is no longer finished in onStop.
     */
    private var isReturning: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainApplication = MainApplication.getInstance()!!
        // While MainApplication reports isAdShowing, FLAG_SECURE keeps the window out of
        // screenshots and shows it blank in the recents view.
        if (mainApplication.isAdShowing) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        binding = FragmentDownloadedBinding.inflate(layoutInflater, null)
        emptyStateBinding = ResultStateBinding.bind(binding.root)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.strongbox)
        AnalyticsHelper.logEvent("strongbox_activity", "on_create")
        // The activity serves both as the context and as the encryption callback; onDestroy
        // unregisters the monitor.
        mDeviceMonitor = DeviceMonitor(this, this)
        registerScreenOffReceiver()
        // Load the encrypted items off the UI thread, then show them on it
        MainThreadRunner.runInBackground {
            val db = AppDatabaseHelper.getInstance().getDB()
            val encryptedAll: List<Item?>? = db.postDao().getEncryptedAll()
            // A null result never reaches showItems, so the screen shows neither a list nor the
            // empty state.
            if (encryptedAll != null) {
                runOnUiThread { showItems(this@PrivateDownloadedListActivity, ArrayList<Item?>(encryptedAll)) }
            }
        }
    }

    override fun onDestroy() {
        unregisterScreenOffReceiver()
        mDeviceMonitor.unregister()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen resets the timer and closes it
        if (!isReturning) {
            SyncTimer.getInstance().setTimestamp(0L)
            finish()
        }
    }

    /**
     * Home and Recents clear the SyncTimer timestamp and finish, as onStop does while isReturning
     * is false.
     */
    override fun onHomeClick() {
        Log.d("strongbox", "onHomeClick")
        SyncTimer.getInstance().setTimestamp(0L)
        finish()
    }

    override fun onRecentClick() {
        Log.d("strongbox", "onRecentClick")
        SyncTimer.getInstance().setTimestamp(0L)
        finish()
    }

    override fun onListChanged() {
        this.isReturning = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every successful result except request code 1001 counts as removing the item whose url
        // comes back in the "url" extra.
        if (resultCode == RESULT_OK && requestCode != 1001) {
            val videoUrl = data?.getStringExtra("url")
            if (videoUrl != null) {
                // Only the url carries real data here; every other field is blank or zero.
                val item = Item(0, "", "", "", videoUrl, "", 0, "", "", 0, 0, 0)
                adapter?.removeItem(item)
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_strongbox, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset -> {
                // NEW_TASK starts the lock screen in its own task, and the selection still falls
                // through to super below.
                val intent = Intent(this, LockViewActivity::class.java)
                intent.setAction("action_reset")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on the main thread for each ShowOptionMenuEvent; event.post must be non-null, or the !!
     * below throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOptionMenu(event: ShowOptionMenuEvent) {
        val post = event.post
        // The popup stays open on outside taps, can be dragged and is destroyed on dismiss, so
        // each event builds a new one.
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .enableDrag(true)
            .isDestroyOnDismiss(true)
            .asCustom(BottomMenuView(this, post!!, object : BottomMenuView.MenuCallback {
                override fun onAction(item: Item, menuId: Int) {
                    when (menuId) {
                        // Decrypt and delete both only drop the item from the adapter here; delete
                        // posts the removal to the UI thread.
                        R.id.menu_decrypt -> adapter?.removeItem(item)
                        R.id.menu_delete -> runOnUiThread { adapter?.removeItem(item) }
                    }
                }
            }))
            .show()
    }

    companion object {
        /**
         * Throws if activity is null or if its binding is not yet initialized.
         */
        private fun getBinding(activity: PrivateDownloadedListActivity?): FragmentDownloadedBinding {
            return activity!!.binding
        }

        /**
         * Touches views, so it must run on the UI thread, and posts must be non-null. For example,
         * 3 items get a fresh adapter with nulls filtered out, while 0 items show the retry
         * wrapper and hide its retry button.
         */
        fun showItems(activity: PrivateDownloadedListActivity?, posts: MutableList<Item?>?) {
            val binding = getBinding(activity)
            binding.mainRefresh.finishRefresh()
            // Creates the shared PurchaseManager on first use so that isVipPurchased below has an
            // instance to read.
            if (PurchaseManager.getInstance() == null) {
                PurchaseManager.setInstance(PurchaseManager())
            }
            PurchaseManager.getInstance()!!
            // Free users get a native ad with a shimmer placeholder until it loads
            if (!PurchaseManager.isVipPurchased()) {
                binding.nativeAdBottomCard.visibility = View.VISIBLE
                binding.bottomAdContainer.shimmerLayout.startShimmer()
                binding.bottomAdContainer.shimmerLayout.showShimmer(true)
                // The ad callback looks the binding up again, stops the shimmer and fills the ad
                // container root with the loaded ad.
                AdManager.getInstance()
                    .showNativeAd(R.string.native_ad_strongbox) { nativeAd ->
                        val binding = getBinding(activity)
                        binding.bottomAdContainer.shimmerLayout.stopShimmer()
                        binding.bottomAdContainer.shimmerLayout.hideShimmer()
                        val adView = binding.bottomAdContainer.getRoot()
                        bindCompactNativeAd(nativeAd, adView)
                    }
            }
            // The size check counts null entries too, so a list holding only nulls gets an empty
            // adapter instead of the empty state.
            if (posts!!.size > 0) {
                binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
                activity!!.adapter = DownloadedListAdapter(activity, posts.filterNotNull().toMutableList(), true)
                // Registers the activity for onListChanged, which is what keeps it open through
                // onStop.
                activity.adapter!!.setCallback(activity)
                binding.recyclerView.setAdapter(activity.adapter)
            } else {
                activity!!.emptyStateBinding?.retryWrapper?.visibility = View.VISIBLE
                activity.emptyStateBinding?.retryButton?.visibility = View.GONE
            }
        }
    }
}
