/*
 * Downloads the media files of one post with okdownload, tracks their progress and, once every
 * file is done, marks the post in the database and notifies the service. start() turns the URL
 * list into a DownloadContext of tasks in the download directory, each tagged with its stored URL.
 * run() then starts those tasks in serial order with a single listener. That listener passes
 * speed, per-file progress and errors to DownloadService, records finished files, and has
 * scanAndUpdateMedia update each media row and the system media scanner. start() must be called
 * before run(), and each start() replaces the previous context and task list.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import android.media.MediaScannerConnection
import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.MediaDao
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.media.GifConverter
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.utils.TimeFormatter
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.listener.createListener1
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.events.DownloadEvent
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Holds the state of one post's batch at a time; start() overwrites the post fields and run()
 * resets the counters and maps, so an instance is reused from post to post.
 */
class DownloadQueue(val service: DownloadService) {
    private var downloadContext: DownloadContext? = null
    private var postUrl: String? = null
    private var urls: List<String>? = null
    private var saveDir: File? = null
    private val tasks = ArrayList<DownloadTask>()
    /**
     * Maps task.url to the absolute path of a file that finished or ended with a file on disk.
     */
    private val localPaths = LinkedHashMap<String, String>()
    /**
     * Maps task.url to the bytes still missing at the last progress call, where 0 means that file
     * is done; two tasks with the same URL share one key.
     */
    private val progressMap = LinkedHashMap<String, Long>()
    private var totalCount = 0
    /**
     * Counts task-end callbacks of every cause, errors included, and is compared with the task
     * count to detect completion.
     */
    private var completedCount = 0
    /**
     * Created fresh in run(); the progress callback and reportProgressDelta force-unwrap it, so
     * they rely on run() having set it.
     */
    private var speedTracker: SpeedCalculator? = null

    fun start(postUrl: String, urlList: List<String>) {
        this.urls = urlList
        this.postUrl = postUrl
        // Size of the whole list, including URLs that the loop below skips.
        this.totalCount = urlList.size
        val queueSet = DownloadContext.QueueSet()
        val downloadDir = MainThreadRunner.getDownloadDirectory()
        this.saveDir = downloadDir
        queueSet.setParentPathFile(downloadDir)
        // Limits progress callbacks to at most one every 200 ms per task.
        queueSet.setMinIntervalMillisCallbackProcess(200)
        val contextBuilder = DownloadContext.Builder(queueSet)
        val postDao = AppDatabaseHelper.getInstance().getDB().postDao()

        for (url in urlList) {
            // Only URLs beginning with "http" are queued, and that prefix also covers https; any
            // other URL is dropped, so the task count can be lower than the list size.
            if (!url.startsWith("http") && !url.startsWith("https")) continue

            val post = postDao.getPostByurl(postUrl)
            // The user id becomes a file name prefix; it is empty when no post row matches
            // postUrl.
            val userId = if (post.isNullOrEmpty()) "" else post[0].userId

            // Names carry the time to the millisecond: one millisecond between files keeps a post's files apart
            Thread.sleep(1)
            var fileName = ""
            if (!TextUtils.isEmpty(url)) {
                // The first matching substring wins. For example, with userId "u7" and a URL
                // containing ".mp4", the name is "u7_" plus the formatted time plus ".mp4"; with
                // no user it is the formatted time plus ".mp4". A URL with none of the five
                // markers gets an empty name.
                fileName = when {
                    url.contains(".mp4") -> if (TextUtils.isEmpty(userId))
                        TimeFormatter.format(System.currentTimeMillis()) + ".mp4"
                    else "${userId}_${TimeFormatter.format(System.currentTimeMillis())}.mp4"

                    url.contains(".jpg") -> if (TextUtils.isEmpty(userId))
                        TimeFormatter.format(System.currentTimeMillis()) + ".jpg"
                    else "${userId}_${TimeFormatter.format(System.currentTimeMillis())}.jpg"

                    url.contains(".jpeg") -> if (TextUtils.isEmpty(userId))
                        TimeFormatter.format(System.currentTimeMillis()) + ".jpeg"
                    else "${userId}_${TimeFormatter.format(System.currentTimeMillis())}.jpeg"

                    url.contains(".gif") -> if (TextUtils.isEmpty(userId))
                        TimeFormatter.format(System.currentTimeMillis()) + ".gif"
                    else "${userId}_${TimeFormatter.format(System.currentTimeMillis())}.gif"

                    url.contains("mime_type=video_mp4") -> if (TextUtils.isEmpty(userId))
                        TimeFormatter.format(System.currentTimeMillis()) + ".mp4"
                    else "${userId}_${TimeFormatter.format(System.currentTimeMillis())}.mp4"

                    else -> ""
                }
            }

            // The request goes through the redirect setting; the task keeps its stored URL as its tag.
            // URLs with no recognised extension are queued by URL alone, with no file name chosen
            // here.
            if (TextUtils.isEmpty(fileName)) {
                contextBuilder.bind(Redirect.url(url)).tag = url
                continue
            }

            // The tag is the stored URL rather than the redirected one, and scanAndUpdateMedia
            // looks up the media row by this tag.
            contextBuilder.bind(DownloadTask.Builder(Redirect.url(url), downloadDir.absolutePath, fileName)).tag = url
        }

        tasks.clear()
        val context = contextBuilder.build()
        tasks.addAll(context.tasks)
        downloadContext = context
    }

    /**
     * With a null or empty argument, this stops the current context regardless of post. Otherwise
     * it stops only when the argument equals the current postUrl; for example, with postUrl "A",
     * stopDownload("B") returns false and leaves the downloads running.
     */
    fun stopDownload(url: String? = ""): Boolean {
        if (TextUtils.isEmpty(url)) {
            downloadContext?.stop()
            return true
        }
        Log.d("DownloadService", "QueueController.stopDownload_$postUrl" + "_" + url)
        if (postUrl == url) {
            downloadContext?.stop()
            return true
        }
        return false
    }

    /**
     * start() must run first; postUrl is force-unwrapped here. The per-run state below
     * is reset so counts from a previous post do not carry over.
     */
    fun run() {
        // The total is the number of built tasks, not totalCount, so skipped URLs cannot hold back
        // completion.
        val total = tasks.size
        progressMap.clear()
        localPaths.clear()
        speedTracker = SpeedCalculator()
        completedCount = 0
        val mediaDao = AppDatabaseHelper.getInstance().getDB().mediaDao()
        val currentPostUrl = postUrl!!

        // Passing true runs the tasks serially. The callbacks are, in order, task start and retry
        // (both empty), connected (reports the total length with an empty name), progress, and
        // task end.
        downloadContext?.start(
            createListener1(
                { task, model -> },
                { task, cause -> },
                { task, blockCount, currentOffset, totalLength ->
                    service.broadcastFileInfo("", totalLength)
                },
                { task, offset, totalLength ->
                    reportProgressDelta(this, task, offset)
                    // Tag 2 holds the last offset; it is replaced only after reportProgressDelta
                    // has read the old value, so the next delta is measured from this offset.
                    task.removeTag(2)

                    task.addTag(2, offset)

                    val speed = speedTracker!!.speed()
                    service.onProgress(offset, totalLength, speed)

                    // Example: totalLength 5000 with offset 5000 gives 0, which is read as that file
                    // being finished.
                    val difference = totalLength - offset
                    progressMap[task.url] = difference
                    service.broadcastTaskUpdate(currentPostUrl, task.url, task.file!!.absolutePath, totalLength, offset, speed)

                    // Once no bytes are missing and the length is known, the file is recorded and
                    // scanned; the task-end callback may scan the same task again.
                    if (difference == 0L && totalLength > 0L && task.file != null) {
                        localPaths[task.url] = task.file!!.absolutePath
                        if (task.file!!.exists()) {
                            scanAndUpdateMedia(mediaDao, task)
                        }
                    }

                    // The sum is checked only after every task has reported progress. For example,
                    // remaining values of 0 and 1200 sum to 1200, so nothing completes yet.
                    if (progressMap.size == total) {
                        var sum = 0L
                        progressMap.entries.forEach { (_, value) ->
                            sum += value
                        }
                        if (sum == 0L) {
                            // The post is marked and an event is posted only when a cover exists,
                            // but broadcastUrl is sent on the main thread either way.
                            MainThreadRunner.runInBackground {
                                val cover = mediaDao.getMediaCover(currentPostUrl)
                                if (cover != null) {
                                    val post = AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(currentPostUrl)
                                    if (!post.isNullOrEmpty()) {
                                        val p = post[0]
                                        p.status = 1
                                        AppDatabaseHelper.getInstance().getDB().postDao().update(p)
                                        EventBus.getDefault().post(DownloadEvent(p))
                                    }
                                }
                                MainThreadRunner.runOnMain {
                                    service.broadcastUrl(currentPostUrl)
                                }
                            }
                        }
                    }
                },
                { task, cause, realCause, model ->
                    if (realCause != null) {
                        // A task that failed is still counted below, so completion can be reached
                        // after errors.
                        service.onDownloadError()
                    }
                    completedCount++
                    if (task.file != null && task.file!!.exists()) {
                        localPaths[task.url] = task.file!!.absolutePath
                        scanAndUpdateMedia(mediaDao, task)
                    }

                    // This path and the progress path can both send broadcastUrl for the same
                    // post. A stopped post (deleted while running, the next one already started)
                    // ends CANCELED and reports no completion.
                    if (completedCount >= total && cause != EndCause.CANCELED) {
                        // Does the same database marking as the progress path, then broadcasts,
                        // reports completion, and asks the service for its next task after 100 ms.
                        MainThreadRunner.runInBackground {
                            val cover = mediaDao.getMediaCover(currentPostUrl)
                            if (cover != null) {
                                val post = AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(currentPostUrl)
                                if (!post.isNullOrEmpty()) {
                                    val p = post[0]
                                    p.status = 1
                                    AppDatabaseHelper.getInstance().getDB().postDao().update(p)
                                    EventBus.getDefault().post(DownloadEvent(p))
                                }
                            }
                            MainThreadRunner.runOnMain {
                                service.broadcastUrl(currentPostUrl)
                                service.onDownloadComplete()
                                MainThreadRunner.mainHandler().postDelayed({ service.startNextTask() }, 100L)
                            }
                        }
                    }
                }), true)
    }

    companion object {
        /**
         * Finds the media row by the task's tag, sets its path to the downloaded file, converts
         * the file when the row's mimeType is 2, notifies the media scanner and saves the row. It
         * returns early if no row matches or the file is absent.
         */
        private fun scanAndUpdateMedia(mediaDao: MediaDao, task: DownloadTask) {
            val media = mediaDao.getMedia(task.tag as String)
            if (media.isEmpty()) return
            val m = media[0]
            val absolutePath = task.file?.absolutePath ?: return
            if (!File(absolutePath).exists()) return
            m.path = absolutePath

            if (m.mimeType == 2) {
                try {
                    // The let block returns convert's result, so gifPath is the converted path.
                    val gifPath = GifConverter.getInstance().initialize(MainApplication.getInstance()!!.applicationContext).let {
                        GifConverter.getInstance().convert(absolutePath)
                    }
                    // The path is replaced only by a non-empty result; on an exception it stays
                    // the downloaded file.
                    if (!TextUtils.isEmpty(gifPath)) {
                        m.path = gifPath
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    m.path = absolutePath
                }
            }

            val path = m.path
            if (path != null) {
                val file = File(path)
                // The system media scanner is told about the final path, which is either the
                // converted file or the downloaded one.
                MediaScannerConnection.scanFile(MainApplication.getInstance()!!, arrayOf(file.toString()), null, null)
            }

            mediaDao.update(m)
        }

        // Feeds the bytes downloaded since the offset stored in the task's tag to the speed calculator
        private fun reportProgressDelta(queue: DownloadQueue, task: DownloadTask, newOffset: Long) {
            // On the first call the tag is absent and counts as 0; for example, offsets of 3000
            // and then 5000 give deltas of 3000 and then 2000.
            val lastOffset = task.getTag(2) as Long? ?: 0L
            val delta = newOffset - lastOffset
            queue.speedTracker!!.downloading(delta)
        }
    }
}
