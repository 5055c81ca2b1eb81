/*
 * Drives the home screen where a pasted, shared or clipboard link becomes a downloaded post. A
 * link goes from the text field through startDownload to PostLoader on a background thread.
 * PostLoader checks the local post table and hands the link to a resolved source; results come
 * back as EventBus events handled on the main thread, where showPost or a media-choice sheet fills
 * the preview and stores the post, its user and its media. DownloadManager callbacks, filtered by
 * currentUrl, drive the progress views, and a finished download leads to the rate prompt or an
 * interstitial. Listeners and the event subscription live from onStart to onStop, and binding
 * lives from onCreateView to onDestroyView.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.DrawableUtils
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AppLauncher
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.LoginRequiredEvent
import com.peltatec.commons.event.AccountSpamEvent
import com.peltatec.commons.event.EncryptPostEvent
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorException
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.peltatec.commons.event.WithoutAccountRequestErrorEvent
import com.peltatec.commons.utils.UrlUtils
import com.peltatec.commons.net.Redirect
import com.peltatec.dialog.LoadingDialog
import com.peltatec.dialog.ConfirmDialog
import com.peltatec.dialog.RateDialog
import com.google.android.gms.ads.nativead.NativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentMainBinding
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.peltatec.videodownloaderfortwitter.download.UrlResolver
import com.drabevik.peltatec.videodownloaderfortwitter.events.SendActionEvent
import com.drabevik.peltatec.videodownloaderfortwitter.events.UpdateFrequentlyDataEvent
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.MediaDetailSheet
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.ClipboardHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindFullNativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.layout.runOnLayout
import com.drabevik.peltatec.videodownloaderfortwitter.repository.buildAudioFile
import com.drabevik.peltatec.videodownloaderfortwitter.repository.extractAudio
import com.drabevik.peltatec.videodownloaderfortwitter.repository.saveMedia
import com.drabevik.peltatec.videodownloaderfortwitter.repository.toDbUser
import com.drabevik.peltatec.videodownloaderfortwitter.repository.toItem
import com.drabevik.peltatec.videodownloaderfortwitter.repository.loadImage
import com.drabevik.peltatec.videodownloaderfortwitter.repository.loadImageBytes
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openMediaPager
import com.drabevik.scrapy.session.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashSet
import java.util.LinkedHashMap
import android.database.sqlite.SQLiteConstraintException
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.MediaClickListener
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openMediaList
import com.drabevik.peltatec.videodownloaderfortwitter.repository.showExtractAudioDialogIfExists
import com.drabevik.scrapy.session.CookieHelper
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Acts as a DownloadManager listener and a PurchaseManager premium listener. Every callback
 * reaches the views through binding!!, so callbacks must only arrive while the view exists. onStop
 * removes the download listener, and onDestroyView clears binding after that.
 */
class HomeFragment : Fragment(), DownloadManager.DownloadListener, PurchaseManager.PremiumListener {
    /**
     * Set in onCreateView and set to null in onDestroyView; every binding!! access assumes a call
     * between those two points.
     */
    private var binding: FragmentMainBinding? = null
    /**
     * The post now previewed. showPost sets it, even to null. onEncryptPost and
     * CheckPostEncryption clear it, and the completion callbacks read isVideo from it to choose
     * which video controls to show.
     */
    private var currentPost: InstagramPost? = null
    private var gridAdapter: MediaListAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    private var mediaUrl: String? = null
    /**
     * First media file of the previewed post. The extract-audio button reads it, so extraction
     * does nothing until showPost has set it.
     */
    private var selectedMedia: MediaFile? = null
    /**
     * Holds 0 until the first completed download, then the time of the last completion on the
     * rate-prompt path. onTaskAdded reads it only as zero or non-zero.
     */
    private var lastPromptTime: Long = 0
    /**
     * Counts interstitials shown by showThrottledFullAd. It is compared against maxAdShowCount and
     * is reset there together with adWindowStart.
     */
    private var adShowCount = 0
    private var maxAdShowCount = 4
    private var adWindowStart: Long = 0
    /**
     * Becomes true after the first native ad is bound. From then on the shimmer placeholder is not
     * restarted, and the ad card stays visible even when no new ad is requested.
     */
    private var nativeAdLoaded = false
    /**
     * Non-null only while a rate dialog exists. The dismiss listener sets it back to null, which
     * lets showRateDialog open a new one later.
     */
    private var rateDialog: RateDialog? = null
    /**
     * Kept as one Runnable instance so that removeCallbacks in loadNativeAd and onStop can cancel
     * exactly the pending refresh.
     */
    private val adRefreshTask = Runnable { loadNativeAd() }
    /**
     * Byte counts keyed by file URL. onSpeedUpdate fills them, and onProgress (for the tracked
     * URL) and onDestroyView clear them.
     */
    private val progressByUrl: MutableMap<String, Long> = LinkedHashMap()
    private val totalByUrl: MutableMap<String, Long> = LinkedHashMap()
    /**
     * URLs whose completion was already handled. A repeated onTaskAdded for the same URL returns
     * early, so the toast and prompts appear once per URL until onDestroyView clears the set.
     */
    private val finishedUrls = HashSet<String>()
    /**
     * onProgress and onTaskAdded ignore every URL except this one.
     */
    private var currentUrl = ""

    /**
     * For the tracked URL this restarts the bar at 0 and drops the byte counts kept per URL. The
     * progress value itself is not read.
     */
    override fun onProgress(url: String, progress: Int) {
        if (currentUrl == url) {
            binding!!.downloadProgress.visibility = View.VISIBLE
            binding!!.downloadProgress.progress = 0
            progressByUrl.clear()
            totalByUrl.clear()
        }
    }

    /**
     * Calls with max <= 0 change nothing. When progress equals max, every progress view is
     * hidden and the video-only controls come back.
     */
    override fun onTaskStatus(url: String, progress: Int, max: Int) {
        // A max of 0 or less would make the ratio and the bar meaningless, so such calls are
        // ignored entirely.
        if (max > 0) {
            if (progress < max) {
                if ((progress * 1.0f) / max > 1.0f) {
                    binding!!.downloadProgress.visibility = View.GONE
                    binding!!.progressBar.visibility = View.VISIBLE
                    if (currentPost != null) {
                        if (currentPost!!.isVideo) {
                            binding!!.videoIcon.visibility = View.VISIBLE
                            binding!!.extractAudio.visibility = View.VISIBLE
                        } else {
                            binding!!.videoIcon.visibility = View.GONE
                            binding!!.extractAudio.visibility = View.GONE
                        }
                    }
                } else {
                    binding!!.progressBar.visibility = View.GONE
                    // Determinate bar: for example, progress 40 with max 100 shows 40 % filled.
                    binding!!.downloadProgress.progress = progress
                    binding!!.downloadProgress.max = max
                    binding!!.videoIcon.visibility = View.GONE
                }
            }
            // Checked apart from progress < max. For example, 100 of 100 skips the first block and
            // runs only this completion block, while 120 of 100 matches neither block.
            if (progress == max) {
                binding!!.downloadProgress.visibility = View.GONE
                binding!!.progressBar.visibility = View.GONE
                binding!!.speedContainer.visibility = View.GONE
                binding!!.speedInfo.visibility = View.GONE
                if (currentPost != null) {
                    if (currentPost!!.isVideo) {
                        binding!!.videoIcon.visibility = View.VISIBLE
                        binding!!.extractAudio.visibility = View.VISIBLE
                    } else {
                        binding!!.videoIcon.visibility = View.GONE
                        binding!!.extractAudio.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Byte counts are stored even when they cannot be shown. An unknown total (<= 0) or downloaded
     * above total falls back to the spinner.
     */
    override fun onSpeedUpdate(postURL: String, url: String, task: String, total: Long, downloaded: Long, speed: String) {
        progressByUrl[url] = downloaded
        totalByUrl[url] = total
        // For example, 500,000 of 2,000,000 bytes sets the bar to a quarter. A total of -1 or
        // downloaded above total switches to the indeterminate spinner instead.
        if (total > 0 && downloaded <= total) {
            binding!!.downloadProgress.progress = downloaded.toInt()
            binding!!.downloadProgress.max = total.toInt()
        } else {
            binding!!.downloadProgress.visibility = View.GONE
            binding!!.progressBar.visibility = View.VISIBLE
        }
        // An empty speed leaves the previous speed text in place.
        if (!TextUtils.isEmpty(speed)) {
            binding!!.speedContainer.visibility = View.VISIBLE
            binding!!.speedInfo.text = speed
        }
    }

    /**
     * Completion handler. It reacts only to the URL set by showPost, and only once per URL. It
     * resets the progress views, tells MainActivity to refresh its download icon, and then chooses
     * between the rate prompt and an interstitial.
     */
    override fun onTaskAdded(url: String) {
        if (currentUrl != url) {
            return
        }
        // requireActivity would throw when the fragment is detached, so the activity is checked
        // first and a finishing activity is skipped.
        if (activity != null && !requireActivity().isFinishing) {
            if (finishedUrls.contains(url)) {
                return
            }
            finishedUrls.add(url)
            binding!!.downloadProgress.visibility = View.GONE
            binding!!.progressBar.visibility = View.GONE
            binding!!.downloadProgress.progress = 0
            binding!!.speedContainer.visibility = View.GONE
            binding!!.speedInfo.text = ""
            DimensionUtils.showToast(requireActivity(), R.string.download_finish)
            (requireActivity() as MainActivity).updateDownloadMenuIcon()
            // While unrated, every completion records the time and schedules the rate dialog one
            // second later. Once rated, the interstitial is shown only if lastPromptTime is still
            // 0; with a recorded time, only the timestamp is updated.
            if (!AppPreferences.isRated() || this.lastPromptTime != 0L) {
                this.lastPromptTime = System.currentTimeMillis()
                if (!AppPreferences.isRated()) {
                    AnalyticsHelper.logEvent("show_rate_gp", "")
                    MainThreadRunner.mainHandler().postDelayed({
                        showRateDialog()
                    }, 1000)
                }
            } else {
                MainThreadRunner.mainHandler().post {
                    showThrottledFullAd()
                }
            }
            // For video posts, the extract-audio button is re-tinted white and enabled here,
            // replacing the dark tint set in showPost.
            if (currentPost != null && currentPost!!.isVideo) {
                val drawable = DrawableUtils.getTintedDrawable(this.resources, R.drawable.ic_extract_music_white, ContextCompat.getColor(requireActivity(), R.color.white))
                binding!!.extractAudio.visibility = View.VISIBLE
                binding!!.extractAudio.setImageDrawable(drawable)
                binding!!.extractAudio.isEnabled = true
            }
        }
    }

    private fun showRateDialog() {
        try {
            // The non-null rateDialog check keeps two rate dialogs from stacking when two
            // downloads finish close together.
            if (requireActivity().isFinishing || rateDialog != null) {
                return
            }
            rateDialog = RateDialog(requireContext())
            // Not cancelable, so the dialog ends through a rating, which RateDialogListener
            // handles, or through a dismiss from the dialog itself.
            rateDialog!!.setCancelable(false)
            rateDialog!!.setOnDismissListener { rateDialog = null }
            rateDialog!!.setCallback(RateDialogListener(this))
            rateDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Once more than maxAdShowCount ads were shown, skips while within five hours of the last skip
    private fun showThrottledFullAd() {
        val shownCount = this.adShowCount
        val maxInterstitial = this.maxAdShowCount
        val now = System.currentTimeMillis()
        // 5 * 60 * 60000 ms is 18,000,000 ms. With maxAdShowCount 4, these checks only apply once
        // adShowCount reaches 5. While adWindowStart is 0, now minus 0 exceeds that span, so the
        // counter resets to 0, the ad is shown, and adShowCount ends at 1.
        if (shownCount > maxInterstitial && now - this.adWindowStart < 5 * 60 * 60000) {
            this.adWindowStart = now
            return
        }
        if (shownCount > maxInterstitial) {
            this.adShowCount = 0
            this.adWindowStart = 0
        }
        this.adShowCount++
        AdManager.getInstance().showInterstitial(requireActivity(), R.string.full_ad_7, true)
    }

    /**
     * Shows or refreshes the native ad card. A premium user, signalled through
     * MainApplication.isAdShowing, hides the container. An expired ad is requested again, and
     * while it loads a shimmer placeholder shows the first time. Only that path reschedules itself
     * every 60 seconds through adRefreshTask.
     */
    private fun loadNativeAd() {
        if (MainApplication.getInstance()!!.isAdShowing) {
            binding!!.adContainer.root.visibility = View.GONE
            return
        }
        if (AdManager.getInstance().isNativeAdExpired()) {
            binding!!.nativeAdCard.visibility = View.VISIBLE
            binding!!.adContainer.root.visibility = View.VISIBLE
            if (!nativeAdLoaded) {
                binding!!.adContainer.shimmerLayout.startShimmer()
                binding!!.adContainer.shimmerLayout.showShimmer(true)
            }
            // The callback may run after the view is destroyed. binding!! then throws, and the
            // catch below absorbs it.
            AdManager.getInstance().showNativeAd(R.string.main_native_ad) { ad: NativeAd ->
                try {
                    nativeAdLoaded = true
                    binding!!.adContainer.shimmerLayout.stopShimmer()
                    binding!!.adContainer.shimmerLayout.hideShimmer()
                    bindFullNativeAd(ad, binding!!.adContainer.root)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Removing before posting keeps a single pending refresh even when loadNativeAd is
            // called again from onStart.
            MainThreadRunner.mainHandler().removeCallbacks(adRefreshTask)
            MainThreadRunner.mainHandler().postDelayed(adRefreshTask, 60000)
            return
        }
        // When the cached ad has not expired, no request is made. A card bound earlier is simply
        // kept visible.
        if (this.nativeAdLoaded) {
            binding!!.nativeAdCard.visibility = View.VISIBLE
        }
    }

    /**
     * Starts a lookup for the link in the text field. userInitiated is false only for the
     * automatic clipboard check in refreshButtonState, so an unsupported clipboard text fails
     * silently while a typed or pasted one shows a toast. The network and database work runs in
     * PostLoader off the main thread.
     */
    private fun startDownload(userInitiated: Boolean) {
        val link = binding!!.textviewFirst.text.toString()
        mediaUrl = null
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(requireContext(), R.string.no_downloadable_url, Toast.LENGTH_SHORT).show()
        } else {
            // The raw link is appended to the analytics event name, so every distinct link
            // produces its own event name.
            AnalyticsHelper.logEvent("home_$link", "")
            if (!UrlResolver.isSupported(link)) {
                if (userInitiated) {
                    DimensionUtils.showToast(requireContext(), R.string.no_support_url)
                }
            } else {
                MainThreadRunner.runInBackground {
                    PostLoader(link, this@HomeFragment, userInitiated).load()
                }
            }
        }
    }

    private fun onDownloadButtonClick(view: View) {
        // The same button shows the how-to label on first open. The label text itself decides
        // whether to open the guide or start a download.
        if (binding!!.download.text.equals(getString(R.string.how_to))) {
            (requireActivity() as MainActivity).navigateToGuide()
        } else {
            startDownload(true)
        }
    }

    private fun onExtractAudioClick(view: View) {
        AnalyticsHelper.logEvent("home_extrach_audio", "")
        // Copied to a local first so the background task keeps the file chosen at click time, even
        // if selectedMedia changes afterwards.
        val mediaFile = selectedMedia
        if (mediaFile != null) {
            MainThreadRunner.runInBackground {
                ExtractAudioAction(mediaFile, this@HomeFragment).run()
            }
        }
    }

    private fun onAvatarClick(view: View) {
        val post: InstagramPost = currentPost ?: return
        AnalyticsHelper.logEvent("home_click_avatar", "")
        // Opens the pager for the previewed post's URL. A null currentPost, for example after an
        // encrypted-post event, makes the click do nothing.
        openMediaPager(requireActivity(), post.postURL!!, false)
    }

    /**
     * Runs after layout in onStart. It fills the field from a supported clipboard link and starts
     * a silent download, but only after the privacy dialog has been shown. It then sets the button
     * label: how-to on the very first open with an empty field, download otherwise.
     */
    private fun refreshButtonState() {
        val clipboardText = ClipboardHelper.clipboardText
        try {
            if (requireActivity() != null && !requireActivity().isFinishing) {
                if (AppPreferences.isPrivacyDialogShown() && UrlResolver.isSupported(clipboardText)) {
                    // Valid links are normalized before being placed in the field. Other supported
                    // text is used as it is.
                    val url = if (UrlUtils.isValidLink(clipboardText)) {
                        UrlUtils.normalize(clipboardText)
                    } else clipboardText
                    binding!!.textviewFirst.setText(url)
                    AppLauncher.launchApp("")
                    startDownload(false)
                }
                if (TextUtils.isEmpty(binding!!.textviewFirst.text)) {
                    // Recording first-open-done right away means the how-to label appears only
                    // once, even if the user leaves without pressing it.
                    if (AppPreferences.isFirstOpen()) {
                        binding!!.download.setText(R.string.how_to)
                        AppPreferences.setFirstOpenDone()
                        return
                    }
                    binding!!.download.setText(R.string.download)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pasteFromClipboard(view: View) {
        // Unlike refreshButtonState, which uses ClipboardHelper, this reads the first clip item
        // directly from the system clipboard service, and a supported link starts a user-initiated
        // download.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipText = clipboard.primaryClip?.getItemAt(0)?.text.toString()
        if (!TextUtils.isEmpty(clipText)) {
            if (UrlResolver.isSupported(clipText)) {
                binding!!.textviewFirst.setText(clipText)
                startDownload(true)
            } else {
                Toast.makeText(requireContext(), R.string.no_url_clipboard, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), R.string.no_url_clipboard, Toast.LENGTH_SHORT).show()
        }
    }

    // Profile image click
    private fun openProfile(profileUrl: String, fragment: HomeFragment, view: View) {
        MainThreadRunner.runInBackground {
            OpenMediaFiles(profileUrl, this@HomeFragment).run()
        }
    }

    private fun setupRecyclerView() {
        requireContext()
        // Four columns with 5 dp spacing on both axes. The adapter starts empty and receives users
        // one at a time through onUpdateFrequentlyData.
        binding!!.userList.layoutManager = GridLayoutManager(requireContext(), 4)
        gridAdapter = MediaListAdapter(requireActivity())
        val spacing = DimensionUtils.dpToPx(requireActivity(), 5)
        binding!!.userList.addItemDecoration(MediaListAdapter.SpacingDecoration(spacing, spacing))
        binding!!.userList.adapter = gridAdapter
        gridAdapter!!.addUsers(ArrayList())
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Used after a choice in the media sheet. Forcing skips the already-downloaded check, so the
     * chosen item is shown even if the post URL was stored before.
     */
    private fun showPostDirectly(post: InstagramPost) {
        showPost(post, true)
    }

    private fun showLoadingDialog() {
        // A new dialog is created only when none is showing. Repeated calls, for example two quick
        // lookups, therefore do not stack dialogs.
        if (loadingDialog == null || !loadingDialog!!.isShowing) {
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog!!.setDarkMode(NightModeHelper.isDarkMode(requireContext()))
            loadingDialog?.show()
        }
    }

    /**
     * Fills the preview for a fetched post and records it. It returns early with a toast when the
     * post URL is already stored and force is false, and posts MediaNotFoundEvent for an empty
     * media list. A null media list skips the size check and the preview block but still stores
     * the post. Setting currentUrl here is what lets the download callbacks react.
     */
    private fun showPost(post: InstagramPost?, force: Boolean) {
        loadingDialog?.dismiss()
        // currentPost is assigned before the early returns, so it changes even when the
        // already-downloaded toast is shown instead of the preview.
        currentPost = post
        if (post != null) {
            if (!TextUtils.isEmpty(post.postURL)) {
                val savedPosts = AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(post.postURL!!)
                if (!force && !savedPosts.isNullOrEmpty()) {
                    DimensionUtils.showToast(requireContext(), R.string.post_downloaded)
                    return
                }
                if (post.mediaList?.size == 0) {
                    EventBus.getDefault().post(MediaNotFoundEvent())
                    return
                }
                AnalyticsHelper.logEvent("download_ok", "")
                currentUrl = post.postURL!!
                binding!!.speedInfo.text = ""
                binding!!.speedContainer.visibility = View.GONE
                binding!!.downloadPostContainer.visibility = View.VISIBLE
                // The post row is inserted before any media are saved. Later PostLoader,
                // checkPostStatus and CheckPostEncryption look it up by postURL.
                AppDatabaseHelper.getInstance().getDB().postDao().insertAll(post.toItem())
                val name = post.user?.userName
                binding!!.userName.text = name
                // The profile row is hidden when the user name is null or empty. The red dot is
                // only evaluated when the row is visible.
                binding!!.profileContainer.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
                if (DimensionUtils.isViewVisible(binding!!.profileContainer)) {
                    binding!!.redDots.visibility = if (AppPreferences.getProfileRedDots()) View.GONE else View.VISIBLE
                }
                val url = post.user?.userProfilePicUrl
                if (url != null) {
                    Glide.with(requireActivity())
                        .load(Redirect.url(url))
                        .placeholder(R.drawable.ic_profile_user)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(binding!!.profileImage)
                    binding!!.profileImage.setOnClickListener {
                        openProfile(url, this@HomeFragment, it)
                    }
                }
                if (post.user != null) {
                    // The user is written on a background thread. A newly inserted user comes back
                    // to the grid through UpdateFrequentlyDataEvent.
                    MainThreadRunner.runInBackground {
                        SaveInstagramUser(post).run()
                    }
                }
                if (post.mediaList != null) {
                    val mediaList = post.mediaList
                    if (mediaList!!.size > 0) {
                        binding!!.videoIcon.visibility = View.GONE
                        binding!!.extractAudio.visibility = View.GONE
                        // The dark tint marks extract-audio as inactive until the download
                        // finishes. onTaskAdded then switches it to white.
                        val drawable = DrawableUtils.getTintedDrawable(resources, R.drawable.ic_extract_music_white, ContextCompat.getColor(requireActivity(), R.color.cardview_dark_background))
                        binding!!.extractAudio.setImageDrawable(drawable)
                        // Only the first media file is previewed and used for audio extraction,
                        // even when the list holds more than one.
                        selectedMedia = post.mediaList!![0]
                        if (!TextUtils.isEmpty(post.thumbnail)) {
                            requireActivity().loadImage(Redirect.url(post.thumbnail!!), binding!!.thumbnail)
                            if (selectedMedia!!.mimeType == 0 && TextUtils.isEmpty(post.thumbnail)) {
                                mediaUrl = selectedMedia!!.mediaThumbnail
                            }
                        } else {
                            if (binding!!.videoIcon.visibility == View.VISIBLE && TextUtils.isEmpty(post.thumbnail)) {
                                mediaUrl = selectedMedia!!.mediaUrl
                            }
                            // A thumbnail is either an http(s) URL or Base64-encoded image bytes.
                            if (selectedMedia!!.mediaThumbnail!!.startsWith("http")) {
                                requireActivity().loadImage(Redirect.url(post.mediaList!![0].mediaThumbnail!!), binding!!.thumbnail)
                            } else {
                                val imageBytes = Base64.decode(selectedMedia!!.mediaThumbnail, Base64.DEFAULT)
                                requireActivity().loadImageBytes(imageBytes, binding!!.thumbnail)
                            }
                        }
                        binding!!.photoLabel.visibility = View.VISIBLE
                        // Video takes precedence over GIF, and anything else gets the photo icon.
                        binding!!.photoLabel.setImageResource(if (post.isVideo) R.drawable.ic_video_type else if (post.isGif) R.drawable.ic_gif_type else R.mipmap.ic_photo)
                        if (post.mediaList != null) {
                            // All media of the post are saved under the post URL.
                            // ExtractAudioAction and OpenMediaFiles later look files up in the
                            // media table.
                            saveMedia(post.postURL!!, post.mediaList!!)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEncryptPost(encryptPostEvent: EncryptPostEvent) {
        currentPost = null
        binding!!.downloadPostContainer.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestOnResponse(event: MainRequestEvent) {
        val post = event.post
        var showImgList = false
        if (!post.isMixed) {
            if (post.mediaList != null && post.mediaList!!.size > 1 && !TextUtils.isEmpty(post.mediaList!![0].resolution)) {
                showImgList = true
            }
        }
        if (showImgList) {
            showImgList(post)
        } else {
            showPost(post, false)
        }
    }

    private fun showImgList(post: InstagramPost) {
        loadingDialog?.dismiss()
        val sheet = MediaDetailSheet()
        sheet.setPost(post)
        // The listener holds the post and the sheet, so the selection can narrow that post's media
        // list and close the sheet before the preview is shown.
        sheet.setItemClickListener(MediaSelectionListener(post, sheet, this))
        sheet.show(requireActivity().supportFragmentManager, "bottom_sheet")
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentMainBinding.bind(layoutInflater.inflate(R.layout.fragment_home, viewGroup, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing finishedUrls means a URL finishing again after the view is recreated shows its
        // completion toast again.
        finishedUrls.clear()
        progressByUrl.clear()
        totalByUrl.clear()
        // AdManager's main native ad timer is reset when the view is destroyed.
        AdManager.getInstance().resetMainNativeTime()
        // Passing null removes every pending callback and message on the handler returned by
        // MainThreadRunner.mainHandler(), including the delayed rate dialog and the ad refresh.
        // Otherwise they would run against a null binding.
        MainThreadRunner.mainHandler().removeCallbacksAndMessages(null)
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun parseErrorResult(parseErrorException: ParseErrorException) {
        AnalyticsHelper.logEvent("parse_error_exception", "")
        loadingDialog?.dismiss()
        val messageDialog = ConfirmDialog(requireContext())
        messageDialog.setTitleText(R.string.tips)
        messageDialog.setMessage(R.string.error_parse_error)
        messageDialog.setPositiveText(R.string.ok)
        messageDialog.create()
        messageDialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun parseErrorWarn(parseErrorWarnEvent: ParseErrorWarnEvent) {
        loadingDialog?.dismiss()
        AnalyticsHelper.logEvent("error_parse", parseErrorWarnEvent.info)
        // Unlike the other error handlers, the info text from the event is both logged and shown
        // to the user.
        DimensionUtils.showToast(requireActivity(), parseErrorWarnEvent.info, Toast.LENGTH_SHORT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleParseErrorWithoutAccount(event: WithoutAccountRequestErrorEvent) {
        loadingDialog?.dismiss()
        val dialog = ConfirmDialog(requireContext())
        dialog.setTitleText(R.string.tips)
        dialog.setMessage(R.string.error_parse_error)
        dialog.setPositiveText(R.string.ok)
        dialog.create()
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSendAction(sendActionEvent: SendActionEvent) {
        if (!TextUtils.isEmpty(sendActionEvent.content)) {
            binding!!.textviewFirst.setText(sendActionEvent.content)
            // The cursor is placed after the shared text. The download is treated as
            // user-initiated, so an unsupported shared link gets a toast.
            binding!!.textviewFirst.setSelection(sendActionEvent.content!!.length)
            startDownload(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountSpam(accountSpamError: AccountSpamEvent) {
        AnalyticsHelper.logEvent("error_account", "")
        // Not cancelable. Confirming logs the session out through LogoutCallback, and cancelling
        // does nothing.
        ConfirmDialog(requireContext()).apply {
            setTitleText(R.string.account_spam)
            setMessage(R.string.account_error)
            setCancelable(false)
            setListener(LogoutCallback())
            show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFrequentlyData(updateFrequentlyDataEvent: UpdateFrequentlyDataEvent) {
        val adapter = gridAdapter
        // If the grid is not set up yet, it is created empty and the event's user is not added.
        if (adapter == null) {
            setupRecyclerView()
        } else {
            adapter.addUser(updateFrequentlyDataEvent.user)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showInsLogin(event: LoginRequiredEvent) {
        AnalyticsHelper.logEvent("home_show_ins_login", "")
        loadingDialog?.dismiss()
        val webContainerDecor: WebContainerDecor
        // A ViewStub has a parent only until it is inflated. The first event inflates it and makes
        // the login container fill its space; later events find the already-inflated container by
        // id.
        if (binding!!.webViewContainer.parent != null) {
            webContainerDecor = binding!!.webViewContainer.inflate().findViewById<View>(R.id.web_container_decor) as WebContainerDecor
            val layoutParams = webContainerDecor.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            webContainerDecor.layoutParams = layoutParams
            webContainerDecor.setFullScreen(false)
        } else {
            // When the view no longer exists, the login container cannot be found and the event is
            // ignored.
            webContainerDecor = view?.findViewById<WebContainerDecor>(R.id.web_container_decor) ?: return
        }
        webContainerDecor.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusUpdate(loginResultEvent: LoginResultEvent) {
        // LogoutCallback posts this event with false, which this handler ignores; only a
        // successful login is logged.
        if (loginResultEvent.isLogined) {
            AnalyticsHelper.logEvent("home_request_collection", "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaNoFound(event: MediaNotFoundEvent) {
        loadingDialog?.dismiss()
        Toast.makeText(requireContext(), R.string.no_media_found, Toast.LENGTH_SHORT).show()
    }

    /**
     * The premium flag is stored on MainApplication, where loadNativeAd and onStart read it to
     * keep the ad container hidden.
     */
    override fun onPremiumChanged(isPremium: Boolean) {
        if (activity != null && isAdded) {
            if (activity == null) return
            if (!requireActivity().isFinishing) {
                if (isPremium) {
                    MainApplication.getInstance()!!.isAdShowing = true
                    binding!!.adContainer.root.visibility = View.GONE
                } else {
                    MainApplication.getInstance()!!.isAdShowing = false
                    binding!!.adContainer.root.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
    }

    override fun onStart() {
        super.onStart()
        // Registration mirrors onStop. While the fragment is stopped, download callbacks, EventBus
        // events and the ad refresh are all off, so events posted in that time do not reach it.
        DownloadManager.getInstance().addListener(this)
        // Posting with zero delay runs loadNativeAd after the current main-thread work, once
        // onStart has completed.
        MainThreadRunner.mainHandler().postDelayed({
            loadNativeAd()
        }, 0)
        EventBus.getDefault().register(this)
        binding!!.hintView.visibility = View.GONE
        view?.let {
            // The clipboard check is deferred until layout, after the view is laid out.
            it.runOnLayout {
                refreshButtonState()
            }
        }
        if (MainApplication.getInstance()!!.isAdShowing) {
            binding!!.adContainer.root.visibility = View.GONE
        }
        // A progress bar still visible from before the stop may belong to a download that finished
        // in the meantime. checkPostStatus hides it when the stored row has status 1.
        if (binding!!.downloadProgress.visibility == View.VISIBLE) {
            GlobalScope.launch(Dispatchers.Main) {
                checkPostStatus()
            }
        }
        MainThreadRunner.runInBackground {
            // Rechecks the previewed post in the database off the main thread, because a post
            // marked encrypted or missing while stopped must be hidden.
            CheckPostEncryption().run()
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        MainThreadRunner.mainHandler().removeCallbacks(adRefreshTask)
        DownloadManager.getInstance().removeListener(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Creates the PurchaseManager singleton when none exists, so that the premium listener
        // below can always be attached.
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        PurchaseManager.getInstance()!!.addPremiumListener(this)
        binding!!.pasteLink.setOnClickListener {
            pasteFromClipboard(it)
        }
        binding!!.download.setOnClickListener {
            onDownloadButtonClick(it)
        }
        binding!!.extractAudio.setOnClickListener {
            onExtractAudioClick(it)
        }
        binding!!.more.setOnClickListener {
        }
        binding!!.thumbnail.setOnClickListener {
            onAvatarClick(it)
        }
        setupRecyclerView()
    }

    /**
     * Looks up the row for currentUrl and clears the progress views when its first row has status
     * 1; any other result leaves them as they are.
     */
    private suspend fun checkPostStatus() {
        val posts = AppDatabaseHelper.getInstance().db.postDao()
            .getPostByurl(currentUrl)
        if (posts.isNotEmpty() && posts[0].status == 1) {
            withContext(Dispatchers.Main) {
                binding!!.downloadProgress.visibility = View.GONE
                binding!!.progressBar.visibility = View.GONE
                binding!!.speedInfo.text = ""
            }
        }
    }

    /**
     * Keeps the preview only while the post is stored and its first row is not encrypted. A
     * missing row is treated like an encrypted one, and in both cases the view changes are posted
     * to the main thread.
     */
    private inner class CheckPostEncryption : java.lang.Runnable {
        override fun run() {
            val post = currentPost
            if (post != null && !TextUtils.isEmpty(
                    post.postURL
                )
            ) {
                val posts = AppDatabaseHelper.getInstance().db.postDao()
                    .getPostByurl(post.postURL!!)
                if (posts.isNotEmpty()) {
                    if (posts[0].isEncrypted) {
                        MainThreadRunner.runOnMain {
                            binding!!.downloadPostContainer.visibility = View.GONE
                            currentPost = null
                        }
                    }
                } else {
                    MainThreadRunner.runOnMain {
                        currentPost = null
                        binding!!.downloadPostContainer.visibility = View.GONE
                    }
                }
            }
        }
    }

    class RateDialogListener(private val host: HomeFragment) : RateDialog.OnRatingListener {

        /**
         * Any rating marks the app as rated, which stops later rate prompts. Only 4 or 5 stars
         * open the store rating page.
         */
        override fun onRatingSelected(rating: Int) {
            AnalyticsHelper.logEvent("click_rate_gp_$rating", "")
            AppPreferences.setRated()
            try {
                if (host.rateDialog != null) host.rateDialog?.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (rating >= 4) {
                DimensionUtils.openRatePage(host.requireContext())
            }
        }

    }

    class LogoutCallback : ConfirmDialog.Listener {
        /**
         * Clears the stored session and cookies, then broadcasts a logged-out LoginResultEvent.
         */
        override fun onConfirm() {
            AnalyticsHelper.logEvent("logout_instagram", "")
            CookieHelper.destroySession()
            AppPreferences.setSessionId("")
            CookieHelper.clearAllData()
            EventBus.getDefault().post(LoginResultEvent(false))
        }

        override fun onCancel() {
        }

    }

    class MediaSelectionListener(
        private val post: InstagramPost,
        private val sheet: MediaDetailSheet,
        private val host: HomeFragment
    ) :
        MediaClickListener {
        /**
         * The post held by this listener is changed in place to contain only the chosen file, so
         * showPost previews it and saveMedia stores just that one. The post parameter is not used.
         * Any exception leaves the sheet open and shows nothing.
         */
        override fun onMediaClick(bean: MediaFile, post: InstagramPost?) {
            try {
                (this.post.mediaList as? MutableList)?.clear()
                (this.post.mediaList as? MutableList)?.add(bean)
                sheet.dismiss()
                host.showPostDirectly(this.post)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private class OpenMediaFiles(
        private val url: String,
        private val host: HomeFragment
    ) : java.lang.Runnable {
        /**
         * Opens the stored media files for the URL. When none are stored, it opens a one-item list
         * built from the URL itself, which is passed in three positions of the MediaFile
         * constructor.
         */
        override fun run() {
            val mediafiles =
                AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMedia(url)
            if (!mediafiles.isEmpty()) {
                host.requireContext().openMediaList(ArrayList(mediafiles))
            } else {
                val mediaFile = MediaFile(0, "", url, url, url, "", "", 1)
                val list = ArrayList<MediaFile>()
                list.add(mediaFile)
                host.requireContext().openMediaList(list)
            }
        }
    }


    private class SaveInstagramUser(private val post: InstagramPost) : Runnable {
        /**
         * Inserts the post's user only when the name is non-null, no row with that name exists,
         * and the converted user has a non-empty name. Only a successful insert posts the event
         * that adds the user to the grid.
         */
        override fun run() {
            val userDao = AppDatabaseHelper.getInstance().db.userDao()
            val userName = post.user!!.userName
            if (userName != null) {
                val users =
                    userDao.getUserByname(userName)
                if (users == null || users.isEmpty()) {
                    val dbUser = post.user!!.toDbUser()
                    if (!TextUtils.isEmpty(dbUser.name)) {
                        try {
                            AppDatabaseHelper.getInstance().db.userDao().insert(dbUser)
                            EventBus.getDefault().post(UpdateFrequentlyDataEvent(dbUser))
                        } catch (e: SQLiteConstraintException) {
                            android.util.Log.e(
                                "Database",
                                "Insertion failed due to unique constraint",
                                e
                            )
                        }
                    }
                }
            }
        }
    }

    private class ExtractAudioAction(
        private val mediaFile: MediaFile,
        private val host: HomeFragment
    ) : Runnable {
        /**
         * Finds the downloaded video through the media table by its URL. If an audio file already
         * exists next to it, that file is offered at once. Otherwise a loading dialog is posted,
         * extraction runs on this background thread, and the result is handled on the main thread.
         */
        override fun run() {
            var medias =
                AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMedia(mediaFile.mediaUrl!!)
            if (!medias.isEmpty()) {
                // Shadows the constructor's mediaFile. From here on, the stored row with its local
                // path is used, not the in-memory media file.
                val mediaFile = medias[0]
                if (!TextUtils.isEmpty(mediaFile.path)) {
                    val videoFile = File(mediaFile.path)
                    var audioFile = videoFile.buildAudioFile()
                    if (audioFile != null && audioFile.exists()) {
                        showExtractAudioDialogIfExists(
                            host.requireActivity(),
                            audioFile.absolutePath
                        )
                        return
                    }

                    //Extract audio
                    MainThreadRunner.mainHandler().post { host.showLoadingDialog() }
                    audioFile = videoFile.extractAudio()

                    MainThreadRunner.mainHandler().post(Runnable {
                        // The fragment may have been detached while extraction ran, so the
                        // main-thread follow-up stops when there is no activity.
                        if (host.activity == null) return@Runnable

                        val activity = host.requireActivity()
                        // An interstitial is shown after every extraction attempt, whether or not
                        // an audio file came out.
                        AdManager.getInstance().showInterstitial(activity, R.string.full_ad_7, true)
                        host.dismissLoadingDialog()
                        // When extraction produced no file, the loading dialog is simply closed
                        // and no message is shown.
                        if (audioFile != null && audioFile.exists()) {
                            showExtractAudioDialogIfExists(
                                host.requireActivity(),
                                audioFile.absolutePath
                            )
                            return@Runnable
                        }
                    })

                } else if (host.context != null) {
                    DimensionUtils.showToast(host.context!!, R.string.error_extract_failed)
                }
            } else {
                AnalyticsHelper.logEvent("audio_extract_failed", "")
                if (host.context != null) {
                    DimensionUtils.showToast(host.context!!, R.string.error_extract_failed)
                }
            }
        }
    }

    private class FinishLoading(
        private val host: HomeFragment,
        private val alreadyDownloaded: Boolean
    ) : Runnable {
        /**
         * Posted to the main thread by PostLoader. It closes the loading dialog and, for a post
         * already stored with status 1, shows the already-downloaded toast.
         */
        override fun run() {
            host.dismissLoadingDialog()
            if (alreadyDownloaded) {
                DimensionUtils.showToast(host.requireContext(), R.string.post_downloaded)
            }
        }
    }

    private class ShowUnsupportedUrlToast(
        private val userInitiated: Boolean,
        private val host: HomeFragment
    ) : Runnable {
        override fun run() {
            // Only user-initiated attempts get the toast; the automatic clipboard check stays
            // silent.
            if (userInitiated)
                DimensionUtils.showToast(host.requireContext(), R.string.no_support_url)
        }
    }

    /**
     * Resolves the link's source off the main thread: a post already downloaded only gets the
     * toast, an unsupported link the unsupported toast (when the user asked), else the source
     * fetches it and posts its result event.
     */
    private class PostLoader(
        private val url: String,
        private val host: HomeFragment,
        private val userInitiated: Boolean
    ) {
        /**
         * The loading dialog is posted first. FinishLoading closes it on the two early exits;
         * after fetch, the event handlers in this fragment that call loadingDialog?.dismiss()
         * close it.
         */
        fun load() {
            val handler = MainThreadRunner.mainHandler()
            handler.post(ShowLoading(host))
            // The link is mapped through UrlResolver.getOriginalUrl before the source lookup, and
            // that mapped URL is the key for the stored-post check.
            val postUrl = UrlResolver.getOriginalUrl(url)
            val source = UrlResolver.resolveDownloader(postUrl)
            if (source == null) {
                handler.post(FinishLoading(host, false))
                handler.post(ShowUnsupportedUrlToast(userInitiated, host))
                return
            }
            val posts = AppDatabaseHelper.getInstance().db.postDao().getPostByurl(postUrl)
            // Only the first stored row's status is compared. A stored row with any status other
            // than 1 is fetched again.
            if (posts.isNotEmpty() && posts[0].status == 1) {
                handler.post(FinishLoading(host, true))
                return
            }
            source.fetch(postUrl)
        }
    }

    private class ShowLoading(private val host: HomeFragment) : Runnable {
        override fun run() {
            host.showLoadingDialog()
        }
    }

}
