package com.drabevik.peltatec.videodownloaderfortwitter

import android.database.sqlite.SQLiteConstraintException
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.dialog.LogoutDialog
import com.peltatec.dialog.RateDialog
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.MediaClickListener
import com.drabevik.peltatec.videodownloaderfortwitter.events.UpdateFrequentlyDataEvent
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.MediaDetailSheet
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.repository.buildAudioFile
import com.drabevik.peltatec.videodownloaderfortwitter.repository.extractAudio
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openMediaList
import com.drabevik.peltatec.videodownloaderfortwitter.repository.showExtractAudioDialogIfExists
import com.drabevik.peltatec.videodownloaderfortwitter.repository.toDbUser
import com.drabevik.scrapy.session.AppPreferences
import com.drabevik.scrapy.session.CookieHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

class HomeFragment : Fragment() {

    /**
     * Only the first stored row for currentUrl is checked; a status of 1 hides the progress views,
     * and any other status or no row leaves them as they are.
     */
    private suspend fun checkPostStatus() {
        val posts = AppDatabaseHelper.getInstance().db.postDao()
            .getPostByurl(currentUrl)
        if (posts.isNotEmpty() && posts[0].status == 1) {
            // The query runs on the caller's dispatcher, so the view changes must be switched to
            // Main.
            withContext(Dispatchers.Main) {
                binding.progressLayout.visibility = View.GONE
                binding.progressView.visibility = View.GONE
                binding.progressText.text = ""
            }
        }
    }

    /**
     * Hides the post card and clears currentPost when the stored row is encrypted or no row exists
     * for the URL. The query blocks, so the view change and the clearing are posted to the main
     * thread.
     */
    private inner class CheckPostEncryption : java.lang.Runnable {
        override fun run() {
            val post = currentPost
            // A null post or an empty postURL leaves everything unchanged, which makes the
            // non-null assertion below hold.
            if (post != null && !TextUtils.isEmpty(
                    post.postURL
                )
            ) {
                val posts = AppDatabaseHelper.getInstance().db.postDao()
                    .getPostByurl(post.postURL!!)
                if (posts.isNotEmpty()) {
                    if (posts[0].isEncrypted) {
                        MainThreadRunner.runOnMain {
                            binding.postLayout.visibility = View.GONE
                            currentPost = null
                        }
                    }
                } else {
                    MainThreadRunner.runOnMain {
                        currentPost = null
                        binding.postLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

    class RateDialogListener(private val host: HomeFragment) : RateDialog.OnRatingListener {

        override fun onRatingSelected(value: Int) {
            AnalyticsHelper.logEvent("click_rate_gp_$value", "")
            // The rating is recorded before dismissing, so a failing dismiss cannot lose it.
            AppPreferences.setRated()
            try {
                if (host.rateDialog != null) host.rateDialog?.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Only ratings of 4 or more open the rate page.
            if (value >= 4) {
                DimensionUtils.openRatePage(host.requireContext())
            }
        }

    }

    class LogoutCallback : LogoutDialog.LogoutListener {
        override fun onLogout() {
            AnalyticsHelper.logEvent("logout_instagram", "")
            // The session is destroyed, the stored id blanked and the cookies cleared before
            // LoginResultEvent(false) is posted, so subscribers see the logged-out state.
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
         * Uses the post given to the constructor, not the argument. That post's media list is
         * changed in place to hold only the chosen item. A null list stays null, and the post is
         * still shown.
         */
        override fun onMediaClick(bean: MediaFile, post: InstagramPost?) {
            try {
                this.post.mediaList?.clear()
                this.post.mediaList?.add(bean)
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
        override fun run() {
            val mediafiles =
                AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMedia(url)
            if (!mediafiles.isEmpty()) {
                host.requireContext().openMediaList(ArrayList(mediafiles))
            } else {
                // With no stored media, a single entry is built from the URL alone, so the list is
                // never empty.
                val mediaFile = MediaFile(0, "", url, url, url, "", "", 1)
                val list = ArrayList<MediaFile>()
                list.add(mediaFile)
                host.requireContext().openMediaList(list)
            }
        }
    }


    private class SaveInstagramUser(private val post: InstagramPost) : Runnable {
        override fun run() {
            val userDao = AppDatabaseHelper.getInstance().db.userDao()
            // Throws if the post has no user; a null userName skips saving.
            val userName = post.user!!.userName
            if (userName != null) {
                val users =
                    userDao.getUserByname(userName)
                if (users == null || users.isEmpty()) {
                    val dbUser = post.user!!.toDbUser()
                    if (!TextUtils.isEmpty(dbUser.name)) {
                        // The insert can still hit the unique constraint if another insert wins
                        // after the lookup. That case is only logged, and no event is posted for
                        // it.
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
        override fun run() {
            var medias =
                AppDatabaseHelper.getInstance().db.mediaDao()
                    .getMedia(mediaFile.mediaUrl!!)
            if (!medias.isEmpty()) {
                val mediaFile = medias[0]
                if (!TextUtils.isEmpty(mediaFile.path)) {
                    val videoFile = File(mediaFile.path)
                    // An audio file that already exists is reused, with no new extraction and no
                    // ad.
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
                        // The fragment may have been detached during extraction.
                        if (host.activity == null) return@Runnable

                        val activity = host.requireActivity()
                        // The interstitial is requested before the loading dialog is dismissed.
                        // The result dialog opens only when the extracted file exists.
                        AdManager.getInstance().showInterstitial(activity, R.string.full_ad_7, true)
                        host.dismissLoadingDialog()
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

    private class OnDownloadComplete(
        private val host: HomeFragment,
        private val downloaded: Boolean
    ) : Runnable {
        override fun run() {
            // The dialog is always dismissed; the toast appears only when the post was downloaded.
            host.dismissLoadingDialog()
            if (downloaded) {
                DimensionUtils.showToast(host.requireContext(), R.string.post_downloaded)
            }
        }
    }

    private class ShowUnsupportedUrlToast(
        private val need_support: Boolean,
        private val host: HomeFragment
    ) : Runnable {
        override fun run() {
            if (need_support)
                DimensionUtils.showToast(host.requireContext(), R.string.no_support_url)
        }
    }

    private class ResetPostState(private val host: HomeFragment) : Runnable {
        override fun run() {
            host.showLoadingDialog()
        }
    }

}
