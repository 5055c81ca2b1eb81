/*
 * Shows one post's media files in a full-screen swipe pager, with actions to download, share, open
 * the post, extract audio, show file properties and switch orientation. Media comes from one of
 * three intent sources: a parcelable list, a post URL looked up in the local database, or a single
 * item resolved in the background whose result arrives later in receiveMediaList. setMediaList
 * wires the adapter and keeps currentMedia in step with the selected page. DownloadManager
 * callbacks are registered only between onStart and onStop, and they act only when the post
 * matches currentMedia. Leaving may first show an interstitial, and private mode also closes the
 * strongbox activity on stop unless an ad was seen or SyncTimer holds a positive timestamp.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.peltatec.commons.utils.IntentUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.utils.displayCutoutHeight
import com.peltatec.commons.utils.hide
import com.peltatec.commons.utils.DimensionUtils.isViewVisible
import com.peltatec.commons.utils.DrawableUtils.getTintedDrawable
import com.peltatec.commons.utils.navigationBarHeight
import com.peltatec.commons.utils.DrawableUtils.getThemeColor
import com.peltatec.commons.utils.setVisible
import com.peltatec.commons.utils.DimensionUtils.showToast
import com.peltatec.commons.utils.statusBarHeight
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.event.MediaDetailEvent
import com.peltatec.commons.utils.DeviceMonitor
import com.peltatec.dialog.PropertiesDialog
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.PagerBinding
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.peltatec.videodownloaderfortwitter.download.UrlResolver
import com.drabevik.peltatec.videodownloaderfortwitter.events.BottomActionVisibleEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.SyncTimer
import com.drabevik.peltatec.videodownloaderfortwitter.repository.buildAudioFile
import com.drabevik.peltatec.videodownloaderfortwitter.repository.extractAudio
import com.drabevik.peltatec.videodownloaderfortwitter.repository.hideSystemUi
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openInSocialApp
import com.drabevik.peltatec.videodownloaderfortwitter.repository.savePost
import com.drabevik.peltatec.videodownloaderfortwitter.repository.showExtractAudioDialogIfExists
import com.drabevik.peltatec.videodownloaderfortwitter.widget.RewardDialog
import com.drabevik.scrapy.InstagramScraper
import com.drabevik.scrapy.session.AppPreferences
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Listens to download progress, encryption monitoring and page taps. The three interfaces are why
 * the callbacks below are overrides rather than private helpers.
 */
class MediaPagerActivity : BaseActivity(), DeviceMonitor.EncryptionCallback,
    DownloadManager.DownloadListener, SwipeDismissFragment.TapListener {
    private lateinit var binding: PagerBinding
    /**
     * Target state for the system bars and overlay fades. It is flipped by page taps and rewritten
     * by the system UI visibility listener.
     */
    private var isFullscreen = false
    /**
     * Post URL from the "url" extra. It stays null when the intent has no such extra, and then the
     * web button does nothing.
     */
    private var postUrl: String? = null
    private var mediaList: List<MediaFile>? = null
    /**
     * Single item passed as "media_bean". When no list is given, it makes onCreate resolve the
     * post in the background. receiveMediaList fills it with a placeholder if it is still null.
     */
    private var initialMedia: MediaFile? = null
    /**
     * Read only when "media_bean" is absent. Its mediaUrl is used to fetch a reel.
     */
    private var highlightMedia: MediaFile? = null
    private var userName: String? = null
    private var userId: String? = null
    private var userProfile: String? = null

    /**
     * True when the database already holds a row for the post being resolved. receiveMediaList
     * uses it to keep the download button hidden.
     */
    private var hasPostRecord = false
    private var adapter: MediaPagerAdapter? = null
    /**
     * Item on the selected page. Download callbacks compare its postURL against theirs, and the
     * share, info and extract actions read its path.
     */
    private var currentMedia: MediaFile? = null
    private var deviceMonitor: DeviceMonitor? = null
    /**
     * Snapshot taken in onCreate. The fullscreen fade animates the download button only when this
     * is true, so a button hidden at setup is never faded back in.
     */
    private var isActionButtonVisible = false
    /**
     * Same kind of snapshot for the dots indicator. It is false when there is at most one item.
     */
    private var isIndicatorVisible = false
    private var isOrientationLocked = false

    /**
     * Set from the "private" extra. It enables FLAG_SECURE during ads and the finish-on-stop rule
     * in onStop.
     */
    private var isPrivate = false
    private var startTime: Long = 0
    /**
     * Set by an interstitial impression. Once true, onStop no longer finishes the activity in
     * private mode.
     */
    private var isAdShown = false

    /**
     * Installs a list into the pager. It can run more than once: from onCreate and again from
     * receiveMediaList when a resolved post arrives. Each call builds a fresh adapter and re-reads
     * postUrl from the intent.
     */
    private fun setMediaList(mediaList: List<MediaFile>) {
        this.mediaList = mediaList
        this.postUrl = getIntent().getStringExtra("url")
        val pagerAdapter = MediaPagerAdapter(this, mediaList)
        this.adapter = pagerAdapter
        binding.viewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so neighbouring media
        // survive swiping.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.setCurrentItem(0)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The bounds check guards against a position outside this list. In that case
                // currentMedia becomes null, and later progress callbacks stop matching.
                if (position >= 0 && position < mediaList.size) {
                    currentMedia = mediaList[position]
                    refreshIcons()
                } else {
                    currentMedia = null
                }
            }
        })

        // The dots show only for multi-item posts. With one item they are GONE, isIndicatorVisible
        // becomes false, and fullscreen toggles never animate them.
        binding.dotsIndicator.visibility = if (mediaList.size > 1) View.VISIBLE else View.GONE
        isIndicatorVisible = isViewVisible(binding.dotsIndicator)
        binding.dotsIndicator.setViewPager(binding.viewPager)
        // Lets the dots follow later changes to the adapter's item count.
        pagerAdapter.registerAdapterDataObserver(binding.dotsIndicator.adapterDataObserver)
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Derives fullscreen from system bar flags. In multi-window mode LOW_PROFILE alone counts.
        // Otherwise LOW_PROFILE and FULLSCREEN must both be set, so a value with only LOW_PROFILE
        // means not fullscreen.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            val isFullscreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
                (visibility and View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0
            } else {
                ((visibility and View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0
                        && (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
            }
            // The local val shadows the field, so this assignment stores the derived value on the
            // activity before the UI is updated.
            this.isFullscreen = isFullscreen
            updateSystemUi()

            updateLayoutForFullscreen()
        }
    }

    /**
     * A zero timestamp lets onStop's private-mode check close the strongbox activity as well.
     */
    override fun onHomeClick() {
        SyncTimer.getInstance().timestamp = 0
        finish()
    }

    /**
     * Ignores completions for other posts. When currentMedia is null the check passes, and the UI
     * reset below still runs.
     */
    override fun onTaskAdded(postURL: String) {
        if (currentMedia != null && currentMedia!!.postURL != postURL) {
            return
        }

        // Hides the progress bar and download button and re-enables the button that
        // onDownloadClicked disabled.
        binding.downloadProgress.visibility = View.GONE
        binding.buttonAction.visibility = View.GONE
        isActionButtonVisible = false
        binding.buttonAction.isEnabled = true
        // Database work runs off the main thread. It copies the stored file path from the first
        // row matching the media URL into the current item, so share, info and extract can use the
        // local file. It also sets status 1 on the first post row with this URL. Icons are
        // refreshed back on the main thread.
        MainThreadRunner.runInBackground {
            // currentMedia is read when the background block runs, which can be a different page
            // from the one that was current when the callback fired.
            val media = currentMedia
            if (media != null) {
                val itemList = AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMedia(media.mediaUrl!!)
                if (itemList.isNotEmpty()) {
                    val item = itemList[0]
                    media.path = item.path
                }

                val postItems = AppDatabaseHelper.getInstance().db.postDao().getPostByurl(postURL)
                if (postItems != null && postItems.isNotEmpty()) {
                    val postItem = postItems[0]
                    postItem.status = 1
                    AppDatabaseHelper.getInstance().db.postDao().update(postItem)
                }

                MainThreadRunner.runOnMain {
                    refreshIcons()
                }
            }
        }
        // Throttles the toast to one per 2000 ms. For example, two files finishing 500 ms apart
        // produce one toast. lastToastTime starts at 0, so the first completion always shows it.
        if (System.currentTimeMillis() - lastToastTime > 2000) {
            showToast(this, R.string.download_finish)
            lastToastTime = System.currentTimeMillis()
        }
    }

    /**
     * Latest downloaded and total byte counts for each file URL of the current post. Replacing
     * per-key values means repeated updates for one file are never double-counted. onProgress
     * clears both maps.
     */
    private val downloadedSizes: MutableMap<String, Long> = LinkedHashMap()
    private val totalSizes: MutableMap<String, Long> = LinkedHashMap()

    /**
     * Start of a download for the current post: the bar is shown with max set to size and starts
     * at 0, and the per-file byte maps are reset.
     */
    override fun onProgress(url: String, size: Int) {
        if (currentMedia != null && currentMedia!!.postURL == url) {
            binding.downloadProgress.visibility = View.VISIBLE
            binding.downloadProgress.max = size
            binding.downloadProgress.progress = 0
            downloadedSizes.clear()
            totalSizes.clear()
        }
    }

    /**
     * Count-based progress. The bar hides once progress equals max, for example 3 of 3.
     */
    override fun onTaskStatus(url: String, progress: Int, max: Int) {
        if (currentMedia != null && currentMedia!!.postURL == url) {
            binding.downloadProgress.progress = progress
            binding.downloadProgress.max = max
            if (progress == max) {
                binding.downloadProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Byte-based progress summed over every file seen since the last reset. Example: file a at 100
     * of 400 and file b at 50 of 200 give progress 150 and max 600. This writes the same bar as
     * onTaskStatus, so whichever callback runs last sets its range.
     */
    override fun onSpeedUpdate(postURL: String, url: String, task: String, total: Long, downloaded: Long, speed: String) {
        if (currentMedia != null && currentMedia!!.postURL == postURL) {
            downloadedSizes.put(url, downloaded)
            totalSizes.put(url, total)

            var totalBytes = 0L
            var downloadedBytes = 0L
            for (value in downloadedSizes.values) {
                downloadedBytes += value
            }
            for (value in totalSizes.values) {
                totalBytes += value
            }
            // Sums are Long but the ProgressBar takes Int, so both are narrowed here.
            binding.downloadProgress.progress = downloadedBytes.toInt()
            binding.downloadProgress.max = totalBytes.toInt()
        }
    }

    private var lastToastTime: Long = 0

    /**
     * Same exit as onHomeClick. The zeroed timestamp lets onStop close the strongbox activity in
     * private mode.
     */
    override fun onRecentClick() {
        SyncTimer.getInstance().timestamp = 0
        finish()
    }

    /**
     * A tap on a page flips fullscreen, then applies it to the system bars and the overlay fades.
     */
    override fun onPageTap() {
        isFullscreen = !isFullscreen
        updateSystemUi()
        updateLayoutForFullscreen()
    }

    /**
     * When an ad is already on screen, the back press is handled normally. When an interstitial is
     * ready, it is shown over the top activity and closing happens in its callbacks, with the
     * timestamp set to now so onStop's private check is skipped. If no top activity is known, the
     * press does nothing.
     */
    override fun onBackPressed() {
        if (MainApplication.getInstance()!!.isAdShowing) {
            super.onBackPressed()
            return
        }
        if (AdManager.getInstance().isInterstitialReady(
                R.string.tag_detail_full_ad
            )
        ) {
            val activity: Activity? =
                MainApplication.getInstance()!!.topActivity
            if (activity != null) {
                AdManager.getInstance().showInterstitial(activity, R.string.tag_detail_full_ad, false, object : AdManager.InterstitialCallbacks {
                        override fun onDismissed() {
                            SyncTimer.getInstance().timestamp = System
                                .currentTimeMillis()
                            activity.finish()
                            activity.overridePendingTransition(
                                R.anim.fragment_fade_enter,
                                R.anim.fragment_fade_exit
                            )
                        }

                        // Records the impression so onStop keeps the activity alive in private
                        // mode.
                        override fun onImpression() {
                            this@MediaPagerActivity.markAdShown()
                        }

                        override fun onFailed() {
                            SyncTimer.getInstance().timestamp = System
                                .currentTimeMillis()
                            activity.finish()
                            activity.overridePendingTransition(
                                R.anim.fragment_fade_enter,
                                R.anim.fragment_fade_exit
                            )
                        }
                    })
            }
            return
        }
        // No ad is ready: default back with a fade transition.
        super.onBackPressed()
        this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
    }

    private fun markAdShown() {
        isAdShown = true
    }

    private fun refreshIcons() {
        getTintedDrawable(resources, R.drawable.ic_twitter, ContextCompat.getColor(this, R.color.white))
        val media = currentMedia
        if (media != null && TextUtils.isEmpty(media.path)) {
            getTintedDrawable(
                resources,
                R.drawable.ic_delete_vector,
                ContextCompat.getColor(this, R.color.cardview_dark_background)
            )
        }
    }

    /**
     * Fullscreen hides the action bar and sets immersive flags that hide both the status and
     * navigation bars. Otherwise the shared hideSystemUi helper decides the bar state.
     */
    private fun updateSystemUi() {
        if (isFullscreen) {
            supportActionBar?.hide()
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
            return
        }
        hideSystemUi(this)
    }

    /**
     * Tells the adapter the new mode, then fades the top bar, and when they were visible at setup
     * the download button and dots, to alpha 0 for fullscreen or 1 otherwise. Each view is hidden
     * as its fade starts and made visible at the end only when the target alpha is 1.
     */
    private fun updateLayoutForFullscreen() {
        val pagerAdapter = binding.viewPager.adapter
        if (pagerAdapter != null) {
            (pagerAdapter as MediaPagerAdapter).setFullscreen(isFullscreen)
            val newAlpha = if (isFullscreen) 0f else 1f
            binding.topActions.topActionsWrapper
                .animate()
                .alpha(newAlpha)
                .withStartAction { hideTopBar() }
                .withEndAction { updateTopBarOnEnd(newAlpha) }
                .start()
            if (isActionButtonVisible) {
                binding.buttonAction
                    .animate()
                    .alpha(newAlpha)
                    .withStartAction { hideFab() }
                    .withEndAction { updateFabVisibility(newAlpha) }
                    .start()
            }
            if (isIndicatorVisible) {
                binding.dotsIndicator
                    .animate()
                    .alpha(newAlpha)
                    .withStartAction { hideIndicator() }
                    .withEndAction { updateIndicatorOnEnd(newAlpha) }
                    .start()
            }
        }
    }

    /**
     * Visible only after fading in completely. A fade to 0 leaves the bar hidden.
     */
    private fun updateTopBarOnEnd(alpha: Float) {
        binding.topActions.topActionsWrapper.setVisible(alpha == 1f)
    }

    private fun updateIndicatorOnEnd(alpha: Float) {
        binding.dotsIndicator.setVisible(alpha == 1f)
    }

    private fun hideFab() {
        (binding.buttonAction as View).hide()
    }

    private fun updateFabVisibility(alpha: Float) {
        binding.buttonAction.setVisible(alpha == 1f)
    }

    private fun hideTopBar() {
        binding.topActions.topActionsWrapper.hide()
    }

    private fun hideIndicator() {
        binding.dotsIndicator.hide()
    }

    /**
     * Non-VIP users are checked against the download count before it is incremented. Counts 0
     * through 10 proceed, so 11 downloads go through, and the 12th attempt, seeing 11, opens the
     * reward dialog. Watching the ad resets the count to 0.
     */
    private fun onDownloadClicked(v: View) {
        if (!PurchaseManager.isVipPurchased()) {
            // Free users must watch a rewarded ad after too many downloads
            if (AppPreferences.getDownloadCount() > 10) {
                AnalyticsHelper.logEvent("vp_show_rewawrd", "")
                val dialog = RewardDialog(this)
                dialog.setOnRewardListener(object : RewardDialog.OnRewardListener {
                    override fun onWatchAd() {
                        AdManager.getInstance().showRewardedAd(this@MediaPagerActivity) { _ ->
                            AppPreferences.setDownloadCount(0)
                            AnalyticsHelper.logEvent("vp_get_rewarded", "")
                            showToast(this@MediaPagerActivity, R.string.got_reward)
                        }
                    }
                })
                dialog.show()
                return
            }
        }
        // The count is increased before the save starts, whatever its outcome.
        AnalyticsHelper.logEvent("vp_start_download", "")
        AppPreferences.setDownloadCount(AppPreferences.getDownloadCount() + 1)
        // The button stays disabled and gray until onTaskAdded reports the post finished.
        binding.buttonAction.isEnabled = false
        // A new drawable from the constant state, mutated before filtering, so the gray tint does
        // not spread to other users of the same drawable resource.
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_download_locale)!!.constantState!!.newDrawable()
        icon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        binding.buttonAction.setImageDrawable(icon)
        savePost(userName, userProfile, initialMedia, mediaList)
    }

    /**
     * Top back button. It closes at once while an ad is showing. Otherwise, like onBackPressed, it
     * shows a ready interstitial first and closes from its callbacks, with the timestamp set to
     * now. Here the ad is shown on this activity and the third argument is true.
     */
    private fun onBackClicked(v: View) {
        if (MainApplication.getInstance()!!.isAdShowing) {
            finish()
            overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
            return
        }
        if (AdManager.getInstance().isInterstitialReady(R.string.tag_detail_full_ad)) {
            AdManager.getInstance().showInterstitial(this, R.string.tag_detail_full_ad, true, object : AdManager.InterstitialCallbacks {
                override fun onDismissed() {
                    SyncTimer.getInstance().timestamp = System.currentTimeMillis()
                    this@MediaPagerActivity.finish()
                    this@MediaPagerActivity.overridePendingTransition(
                        R.anim.fragment_fade_enter,
                        R.anim.fragment_fade_exit
                    )
                }

                override fun onImpression() {
                    this@MediaPagerActivity.markAdShown()
                }

                override fun onFailed() {
                    SyncTimer.getInstance().timestamp = System.currentTimeMillis()
                    this@MediaPagerActivity.finish()
                    this@MediaPagerActivity.overridePendingTransition(
                        R.anim.fragment_fade_enter,
                        R.anim.fragment_fade_exit
                    )
                }
            })
            return
        }
        finish()
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
    }

    /**
     * Shares the local file through the given file provider authority when a path exists.
     * Otherwise it falls back to sharing the media URL as text. With neither, or no current item,
     * nothing happens.
     */
    private fun onShareClicked(v: View) {
        val media = currentMedia
        if (media != null) {
            if (!TextUtils.isEmpty(media.path)) {
                IntentUtils.shareFile(this, media.path!!, "com.drabevik.peltatec.twitter.videodownloaderfortwitter")
                return
            }
            if (!TextUtils.isEmpty(media.mediaUrl)) {
                IntentUtils.shareText(this, media.mediaUrl!!)
            }
        }
    }

    private fun onWebClicked(v: View) {
        val url = postUrl
        if (url != null) {
            openInSocialApp(url)
        }
    }

    /**
     * Works only for a video item with a local path. If the derived audio file already exists, its
     * dialog opens straight away. Otherwise extraction runs in the background behind a loading
     * dialog. On success the dialog and an interstitial are shown. On a missing result or an
     * exception, the loading dialog is dismissed and a failure toast is shown. A null audio path
     * does nothing.
     */
    private fun onExtractMusicClicked(v: View) {
        val media = currentMedia
        if (media != null && media.isVideo && !TextUtils.isEmpty(media.path)) {
            val file = File(media.path!!)
            val audioFile = file.buildAudioFile()
            if (audioFile != null) {
                if (audioFile.exists()) {
                    showExtractAudioDialogIfExists(this, audioFile.absolutePath)
                    return
                }
                showLoadingDialog()
                MainThreadRunner.runInBackground {
                    try {
                        val extracted = file.extractAudio()
                        if (extracted != null && extracted.exists()) {
                            MainThreadRunner.runOnMain {
                                dismissLoadingDialog()
                                showExtractAudioDialogIfExists(this, extracted.absolutePath)
                                // Inside the lambda, this still refers to the activity.
                                AdManager.getInstance().showInterstitial(this, R.string.full_ad_7)
                            }
                        } else {
                            MainThreadRunner.runOnMain { dismissLoadingDialog() }
                            showToast(this, R.string.error_extract_failed)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MainThreadRunner.runOnMain { dismissLoadingDialog() }
                        showToast(this, R.string.error_extract_failed)
                    }
                }
            }
        }
    }

    /**
     * Properties are shown only for items saved locally.
     */
    private fun onInfoClicked(v: View) {
        val media = currentMedia
        if (media != null && !TextUtils.isEmpty(media.path)) {
            PropertiesDialog(this, media.path!!).show()
        }
    }

    /**
     * Picks the opposite of the top bar's current alpha: 0 becomes 1, and any other value becomes
     * 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomActionStatus(event: BottomActionVisibleEvent) {
        val newAlpha =
            if (binding.topActions.topActionsWrapper.alpha == 0f) 1f else 0f

        binding.topActions.topActionsWrapper
            .animate()
            .alpha(newAlpha)
            .withStartAction {
                hideTopBar()
            }
            .withEndAction { updateTopBarOnEnd(newAlpha) }
    }

    /**
     * Asks for a new layout so the top bar takes its width in the new orientation. The log records
     * the width as it stands before that layout pass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.topActions.topActionsWrapper.requestLayout()
        Log.d("top", "topActionBar="+ binding.topActions.topActionsWrapper.width)
    }

    /**
     * Order matters here. The layout is bound first, the intent extras are read, the media source
     * is chosen and the download button's visibility decided, and only then are snapshots, margins
     * and click listeners set up from that state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = PagerBinding.bind(layoutInflater.inflate(R.layout.activity_media, null, false))
        setContentView(binding.getRoot())
        AnalyticsHelper.logEvent("ViewPagerActivity.onCreate","")
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        // From API 28 the window draws into the display cutout and paints its own bar backgrounds,
        // which the cutout-based top margin below relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        isPrivate = intent.getBooleanExtra("private", false)
        startTime = intent.getLongExtra("time", 0)
        // Screenshots are blocked only when the view is private and the application reports an ad
        // showing at creation time.
        if (isPrivate) {
            val mainApp = MainApplication.getInstance()!!
            if (mainApp.isAdShowing) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
        val extras = intent.extras
        if (extras != null) {
            // highlight is read only when no media_bean is present, so the two single-item sources
            // never both apply.
            this.initialMedia = extras.getParcelable("media_bean")

            if (this.initialMedia == null) {
                this.highlightMedia = extras.getParcelable("hight_bean")
            }
        }

        this.userName = intent.getStringExtra("user_name")
        this.userId = getIntent().getStringExtra("user_id")
        this.userProfile = intent.getStringExtra("user_profile")

        // Source order: the "media" list extra wins. Otherwise the post URL is looked up in the
        // database. An empty result still reaches setMediaList, leaving the pager empty and the
        // dots hidden.
        this.mediaList = intent.getParcelableArrayListExtra("media")
        if (this.mediaList != null) {
            setMediaList(mediaList!!)
        } else {
            this.postUrl = getIntent().getStringExtra("url")
            if (postUrl != null) {
                val itemList = AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMediaListByURL(postUrl!!)
                this.mediaList = ArrayList<MediaFile>(itemList)
                setMediaList(ArrayList<MediaFile>(mediaList!!))
            }
        }

        // With a list, the first item becomes current. It counts as local when its path is
        // non-empty, and then the download button is hidden.
        var media: MediaFile? = null
        var local = false
        if (mediaList != null && mediaList!!.isNotEmpty()) {
            media = mediaList!![0]
            val savedPath = media.path
            local = !TextUtils.isEmpty(savedPath)
            currentMedia = mediaList!![0]
            binding.buttonAction.visibility = if (local) View.GONE else View.VISIBLE
        } else if (initialMedia != null) {
            val intentMedia = initialMedia!!
            if (!TextUtils.isEmpty(userId) && userId!!.equals("tiktok")) {
                val mediaList = mutableListOf<MediaFile>()
                mediaList.add(intentMedia)
                this.mediaList = mediaList
                if (mediaList.isNotEmpty()) {
                    media = mediaList[0]
                    val savedPath = media.path
                    local = !TextUtils.isEmpty(savedPath)
                    currentMedia = mediaList[0]
                    binding.buttonAction.visibility = if (local) View.GONE else View.VISIBLE
                }
                setMediaList(mediaList)
            } else {
                val postItems = AppDatabaseHelper.getInstance().db.postDao().getPostByurl(intentMedia.postURL!!)
                local = postItems.isNotEmpty()
                binding.buttonAction.visibility = if (local) View.GONE else View.VISIBLE
                hasPostRecord = postItems.isNotEmpty()
                showLoadingDialog()
                UrlResolver.fetchInstagramPost(intentMedia.postURL!!)
            }
        } else if (highlightMedia != null) {
            val url = highlightMedia!!.mediaUrl
            if (url != null) {
                showLoadingDialog()
                InstagramScraper.fetchReel(url)
            }
        }

        // Snapshot taken after the branches above set the button's visibility. Later visibility
        // changes do not update it.
        isActionButtonVisible = isViewVisible(binding.buttonAction)
        binding.buttonAction.setOnClickListener { v: View -> this.onDownloadClicked(v) }

        // Resets the icon to white for the enabled state. onDownloadClicked switches it to gray.
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_download_locale)!!.constantState!!.newDrawable()
        icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        binding.buttonAction.setImageDrawable(icon)

        hideSystemUi(this)

        (binding.topActions.topActionsWrapper.layoutParams as RelativeLayout.LayoutParams)
            .topMargin = statusBarHeight(this)
        // Lifts the dots above the navigation bar. The bottom margin is the indicator dimension
        // plus the navigation bar height.
        val bottomParams = binding.dotsIndicator.layoutParams as RelativeLayout.LayoutParams
        bottomParams.bottomMargin = resources
            .getDimension(R.dimen.indicator_bottom_margin)
            .toInt() + navigationBarHeight(this)

        // This overwrites the status-bar margin set just above, so the cutout height is the top
        // margin that takes effect.
        val topCutoutHeight = displayCutoutHeight(this)
        val topParam = binding.topActions.topActionsWrapper.layoutParams as RelativeLayout.LayoutParams
        topParam.topMargin = topCutoutHeight
        binding.topActions.topActionsWrapper.layoutParams = topParam

        binding.topActions.backButton.setOnClickListener { v: View -> this.onBackClicked(v) }
        // The share icon is forced visible whatever the layout default.
        binding.topActions.topActionsWrapper.findViewById<ImageView>(R.id.top_share).apply {
            setVisible(true)
            setOnClickListener { v: View -> this@MediaPagerActivity.onShareClicked(v) }
        }
        binding.topActions.topActionsWrapper
            .findViewById<ImageView>(R.id.top_web)
            .setOnClickListener { v: View -> this.onWebClicked(v) }
        val extractMusicBtn =
            binding.topActions.topActionsWrapper.findViewById<ImageView>(R.id.top_extract_music)
        // Extract-audio visibility is decided once, from the first item: shown for videos, hidden
        // otherwise.
        if (currentMedia != null) {
            extractMusicBtn.visibility = if (currentMedia!!.isVideo) View.VISIBLE else View.GONE
        }
        extractMusicBtn.setOnClickListener { v: View -> this.onExtractMusicClicked(v) }

        val orientationBtn =
            binding.topActions.topActionsWrapper.findViewById<ImageView>(R.id.top_orientation)
        // INVISIBLE keeps the button's space in the row while hiding it for encrypted items.
        if (currentMedia != null && currentMedia!!.isEncrypted) {
            orientationBtn.visibility = View.INVISIBLE
        }
        binding.topActions.topActionsWrapper
            .findViewById<ImageView>(R.id.top_info)
            .setOnClickListener { v: View -> this.onInfoClicked(v) }
        // Toggles between landscape and portrait. From the unspecified default, the first tap
        // gives landscape. Any tap leaves isOrientationLocked true, and the options menu is
        // rebuilt.
        orientationBtn.setOnClickListener { v: View ->
            if (isFinishing) {
                return@setOnClickListener
            }
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isOrientationLocked =
                requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            invalidateOptionsMenu()
        }
        // The device monitor and screen-off receiver exist only when the first item is
        // encrypted.
        if (currentMedia != null && currentMedia!!.isEncrypted) {
            deviceMonitor = DeviceMonitor(this, this)
            registerScreenOffReceiver()
        }
    }

    /**
     * Inflates the detail menu and tints every item icon with the theme's colorOnPrimary. A
     * failure on one item is swallowed, so the rest are still tinted.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        // Tint menu item icons
        val tintColor = getThemeColor(this, R.attr.colorOnPrimary)
        for (i in 0 until menu.size()) {
            try {
                val menuItem: MenuItem? = menu.getItem(i)
                if (menuItem != null) {
                    val icon: Drawable? = menuItem.icon
                    icon?.setTint(tintColor)
                }
            } catch (e: Exception) {
            }
        }

        // Tint the home/up indicator
        val upArrow = getTintedDrawable(resources, R.drawable.ic_arrow_left_vector, tintColor)
        // The up arrow gets the same tint as the menu icons.
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setHomeAsUpIndicator(upArrow)
        return true
    }

    /**
     * The receiver is unregistered only when a monitor exists, which mirrors the encrypted-item
     * condition under which onCreate registered it.
     */
    override fun onDestroy() {
        if (deviceMonitor != null) {
            unregisterScreenOffReceiver()
        }
        deviceMonitor?.unregister()
        super.onDestroy()
    }

    /**
     * The bars are cleared on every resume, and the menu is rebuilt so its tinting runs again.
     */
    override fun onResume() {
        super.onResume()
        // Transparent status and navigation bars
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        invalidateOptionsMenu()
    }

    /**
     * Download callbacks are received only while the activity is started. Progress reported while
     * stopped is not seen here.
     */
    override fun onStart() {
        super.onStart()
        DownloadManager.getInstance().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        DownloadManager.getInstance().removeListener(this)

        // Avoids leaving a loading dialog attached while the activity is not visible.
        dismissLoadingDialog()

        // In private mode, stopping closes both the strongbox activity and this one, unless an ad
        // impression occurred or the timestamp is positive. For example, pressing Home zeroes the
        // timestamp in onUserLeaveHint, so the following onStop finishes both.
        if (isPrivate && !isAdShown) {
            if (SyncTimer.getInstance().timestamp <= 0) {
                val mainApp = MainApplication.getInstance()!!
                mainApp.finishStrongboxActivity()
                finish()
            }
        }
    }

    /**
     * Runs before onStop when the user leaves by Home or Recents. In private mode it zeroes the
     * timestamp so the onStop rule applies.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The user has pressed Home or the Overview (Recent apps) button.
        if (isPrivate) {
            hasLeftApp = true
            SyncTimer.getInstance().timestamp = 0
        }
    }

    /**
     * Receives the resolved post and shows its media.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMediaList(event: MediaDetailEvent) {
        // Handles the background-resolved post from the single-item or highlight path. The
        // button's visibility follows hasPostRecord, which is false for highlights, so the button
        // shows for them.
        dismissLoadingDialog()

        binding.buttonAction.visibility = if (hasPostRecord) View.GONE else View.VISIBLE

        val post = event.post
        // Intent values take priority. The post's user data only fills in fields that are still
        // empty.
        if (TextUtils.isEmpty(userName)) {
            userName = post.user?.userName
        }
        if (TextUtils.isEmpty(userProfile)) {
            userProfile = post.user?.userProfilePicUrl
        }
        if (initialMedia == null) {
            // Builds a placeholder from the post's caption, URL and thumbnail, passing three empty
            // strings and 1 as the remaining constructor arguments. savePost can then receive a
            // non-null initial item.
            initialMedia = MediaFile(
                0,
                post.caption, post.postURL, post.thumbnail,
                "", "", "",
                1
            )
        }

        val mediaList = post.mediaList
        if (mediaList != null) {
            setMediaList(mediaList)
        }
    }

    /**
     * Set on leaving the app in private mode.
     */
    private var hasLeftApp = false

}
