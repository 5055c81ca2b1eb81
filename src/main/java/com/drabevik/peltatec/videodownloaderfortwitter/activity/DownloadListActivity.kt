/*
 * Shows the downloaded posts in a RecyclerView and keeps the list current. Posts are read from the
 * database on a background thread and passed to showItems on the UI thread, which builds the
 * adapter. Until then adapter is null and every update below is skipped. Updates come two ways:
 * @Subscribe methods for finished downloads and the option menu, and DownloadManager listener
 * calls between onStart and onStop, which are moved to the UI thread.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.DownloadedListAdapter
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentDownloadedBinding
import com.drabevik.peltatec.videodownloaderfortwitter.binding.ResultStateBinding
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.peltatec.videodownloaderfortwitter.events.DownloadEvent
import com.drabevik.peltatec.videodownloaderfortwitter.events.ShowOptionMenuEvent
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindCompactNativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.widget.BottomMenuView
import com.lxj.xpopup.XPopup
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.Item
import com.peltatec.commons.utils.MainThreadRunner
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists the downloaded posts (those not in the strongbox), newest first. A row opens the viewer,
 * its "more" the bottom menu; rows of posts still downloading follow their progress.
 */
class DownloadListActivity : BaseActivity(), DownloadManager.DownloadListener {
    private lateinit var binding: FragmentDownloadedBinding
    private var emptyStateBinding: ResultStateBinding? = null
    private var adapter: DownloadedListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentDownloadedBinding.inflate(layoutInflater, null)
        // The empty-state views are looked up inside the same root, so no second inflate is
        // needed.
        emptyStateBinding = ResultStateBinding.bind(binding.root)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.my_downloads)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Free users get a native ad with a shimmer placeholder until it loads
        if (!PurchaseManager.isVipPurchased()) {
            binding.nativeAdBottomCard.visibility = View.VISIBLE
            binding.bottomAdContainer.shimmerLayout.startShimmer()
            binding.bottomAdContainer.shimmerLayout.showShimmer(true)
            AdManager.getInstance().showNativeAd(R.string.downloaded_native_ad) { nativeAd ->
                binding.bottomAdContainer.shimmerLayout.stopShimmer()
                binding.bottomAdContainer.shimmerLayout.hideShimmer()
                bindCompactNativeAd(nativeAd, binding.bottomAdContainer.getRoot())
            }
        }
        MainThreadRunner.runInBackground {
            // Only the query runs in the background; the view work goes back through
            // runOnUiThread.
            val posts = AppDatabaseHelper.getInstance().getDB().postDao().getAll()
            runOnUiThread { showItems(posts) }
        }
    }

    private fun showItems(posts: List<Item>) {
        // Ends the pull-to-refresh spinner whether the list is empty or not.
        binding.mainRefresh.finishRefresh()
        // toMutableList makes a new list, so the adapter can add and remove rows without changing
        // posts.
        adapter = DownloadedListAdapter(this, posts.toMutableList())
        binding.recyclerView.adapter = adapter
        // Empty state shows the retry wrapper but hides its button.
        emptyStateBinding?.retryWrapper?.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        emptyStateBinding?.retryButton?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Listening only while started means progress reported while stopped never reaches the
        // rows.
        DownloadManager.getInstance().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        DownloadManager.getInstance().removeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the activity, and the call still falls through to super, whose result is
        // returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOptionMenu(event: ShowOptionMenuEvent) {
        val menu = BottomMenuView(this, event.post, object : BottomMenuView.MenuCallback {
            override fun onAction(item: Item, menuId: Int) {
                // A post moved to the strongbox or deleted leaves this list
                if (menuId == R.id.menu_encrypt || menuId == R.id.menu_delete) adapter?.removeItem(item)
            }
        })
        // isDestroyOnDismiss frees the popup after it closes, so each event builds a new menu.
        XPopup.Builder(this).enableDrag(true).isDestroyOnDismiss(true).asCustom(menu).show()
        // The strongbox is for premium users: others get the paywall
        if (!MainApplication.getInstance()!!.isAdShowing) {
            // A view has one click listener, so this replaces whatever the menu set on the encrypt
            // row, but only for non-premium users.
            menu.findViewById<View>(R.id.menu_encrypt).setOnClickListener {
                menu.dismiss()
                startActivity(Intent(this, PremiumActivity::class.java))
            }
        }
    }

    /**
     * A post that finished downloading: its row is refreshed, or added on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloaded(event: DownloadEvent) {
        // -1 marks a post that was not in the list yet. Only then does the list scroll to the top,
        // where the new row went.
        if (adapter?.addItem(event.post) == -1) binding.recyclerView.scrollToPosition(0)
    }

    override fun onTaskAdded(url: String) {
        // Moved to the UI thread because adapter changes must happen there.
        runOnUiThread { adapter?.markCompleted(url) }
    }

    override fun onProgress(url: String, progress: Int) {
    }

    override fun onTaskStatus(url: String, progress: Int, max: Int) {
    }

    override fun onSpeedUpdate(postURL: String, url: String, task: String, total: Long, downloaded: Long, speed: String) {
        // Only speed updates drive the row progress: bytes downloaded out of total, plus the speed
        // text.
        runOnUiThread { adapter?.updateProgress(postURL, downloaded, total, speed) }
    }
}
