/*
 * Runs queued post downloads one at a time and reports their progress to bound clients and to a
 * notification. The companion's startDownload and deleteTask send intents to onStartCommand. Each
 * post becomes a DownloadBean in taskQueue, and the head of the queue is handed to a fresh
 * DownloadQueue. Reports come back in through the public methods: onProgress, the broadcast
 * methods, onDownloadComplete, onDownloadError and startNextTask. startNextTask drops the finished
 * head and then either starts the next post or stops the service. Clients register
 * DownloadCallback objects through the binder, and every broadcast runs under the shared lock.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.drabevik.peltatec.videodownloaderfortwitter.MainActivity
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadBean
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadQueue

class DownloadService : Service() {
    /**
     * Built by startForegroundNotification; updateNotification does nothing while it is still
     * null.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Set once startForeground has been called; onDestroy checks it to decide whether to leave
     * foreground.
     */
    private var foregroundStarted = false
    /**
     * Replaced in each startTask, so it refers to the downloader of the most recently started
     * post, or is null before the first one.
     */
    private var downloader: DownloadQueue? = null

    fun getCallbacks(): RemoteCallbackList<DownloadCallback> {
        return callbacks
    }

    /**
     * Shared by the binder stub and the broadcast methods, so any client registered through the
     * binder receives every later broadcast.
     */
    private val callbacks: android.os.RemoteCallbackList<DownloadCallback> =
        android.os.RemoteCallbackList<DownloadCallback>()
    /**
     * Returned from onBind. Registering or unregistering only changes the callback list and starts
     * no download.
     */
    private val binder: DownloadBinder.DownloadBinderStub = object : DownloadBinder.DownloadBinderStub() {
        override fun registerCallback(callback: DownloadCallback?) {
            getCallbacks().register(callback)
        }

        override fun unregisterCallback(callback: DownloadCallback?) {
            getCallbacks().unregister(callback)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * The head of this list is the running task: startNextTask drops it when it has finished and
     * starts the next one.
     */
    private val taskQueue: MutableList<DownloadBean> = ArrayList()
    /**
     * Serializes the four broadcast methods. A RemoteCallbackList broadcast must be finished
     * before the next beginBroadcast, so two overlapping broadcasts from different threads would
     * fail.
     */
    private val lock = Any()
    private var startTime = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        // The manager serves notify and cancel on every version; the channel exists only from Android 8.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("DOWNLOAD_CHANNEL_ID", "Download Channel", NotificationManager.IMPORTANCE_LOW)
            channel.description = "Notifications for download progress"
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Stops the active downloader before the service goes away. It removes the foreground
     * notification only if startForeground was actually reached.
     */
    override fun onDestroy() {
        Log.d("DownloadService", "onDestroy_" + foregroundStarted)
        if (downloader != null) {
            downloader?.stopDownload()
        }
        super.onDestroy()
        if (foregroundStarted) {
            stopForeground(true)
        }
    }

    /**
     * Dispatches on the intent action. The post URL travels in the intent data and the media URLs
     * travel in the DATA_LIST extra; a download intent without that list is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == Companion.ACTION_DOWNLOAD) {
            val urlList = intent.getStringArrayListExtra(Companion.DATA_LIST)
            val postUrl = intent.data.toString()
            if (urlList != null) {
                // Enters foreground before queueing, which startForegroundService in the companion
                // requires. On Android 13 and later without notification permission it returns
                // without doing so.
                startForegroundNotification()
                // Posts queue up; one starts only when none runs.
                taskQueue.add(DownloadBean(postUrl, urlList))
                // Example: with an empty queue, the new post becomes index 0 and starts at once. A
                // second post arriving meanwhile makes the size 2 and just waits.
                if (taskQueue.size == 1) startTask(taskQueue[0])
            }
        } else if (intent?.action == Companion.ACTION_DELETE_TASK) {
            val deleteURL = intent.data.toString()

            // Remove the task from queue using task URL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Drops every entry with that post URL, including the running head. removeIf needs
                // Android 7, so older versions use the iterator loop with the same effect.
                taskQueue.removeIf { it.postURL == deleteURL }
            } else {
                val iterator = taskQueue.iterator()
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    if (task.postURL == deleteURL) {
                        iterator.remove()
                    }
                }
            }

            // Stop the download if it's currently running
            val stopped = downloader?.stopDownload(deleteURL)
            // After the running post is deleted, the head of the queue starts with a new downloader.
            if (stopped == true && taskQueue.isNotEmpty()) {
                val task = taskQueue[0]
                startTask(task)
            } else {
                // If there are no more tasks, stop the foreground service
                if (stopped != null && stopped) {
                    stopForeground(true)
                    stopSelf()
                }
            }
        } else if (intent?.action == ACTION_BATCH_DOWNLOAD) {
            // Batch downloads are not handled here
        } else if (intent?.action == Companion.SHOW_NOTIFICATION) {
            startForegroundNotification()
        }
        // Returns the default start mode of Service for every action.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each post gets a new DownloadQueue. Clients first receive onProgress with the post URL and
     * its file count (for example, 3 for a post with three media URLs), and then the downloader is
     * started and run.
     */
    private fun startTask(task: DownloadBean) {
        downloader = DownloadQueue(this@DownloadService)
        broadcastTaskInfo(task.postURL, task.urlList.size)
        downloader?.start(task.postURL, task.urlList)
        downloader?.run()
    }

    /**
     * Sends the post URL and file count to each registered client. The count check skips
     * beginBroadcast when nobody is listening. A RemoteException from one dead client is swallowed
     * so the rest still get the call. Every beginBroadcast is paired with finishBroadcast, and the
     * other broadcast methods follow the same pattern.
     */
    private fun broadcastTaskInfo(postURL: String, totalFiles: Int) {
        try {
            synchronized(lock) {
                if (callbacks.registeredCallbackCount > 0) {
                    val total = callbacks.beginBroadcast()
                    for (i in 0 until total) {
                        try {
                            callbacks.getBroadcastItem(i).onProgress(postURL, totalFiles)
                        } catch (ignored: RemoteException) {
                        }
                    }
                    callbacks.finishBroadcast()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the ongoing progress notification on DOWNLOAD_CHANNEL_ID and enters foreground under
     * id 10001. The progress, completion and error paths use the same id.
     */
    private fun startForegroundNotification() {
        // On Android 13 and later without POST_NOTIFICATIONS, the service never enters foreground.
        // This matches startDownload, which then uses plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val intent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity in a fresh task, clearing any existing one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. FLAG_UPDATE_CURRENT keeps
        // the single PendingIntent for request code 0 and refreshes its extras.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        notificationBuilder = NotificationCompat.Builder(this, "DOWNLOAD_CHANNEL_ID")
            .setContentTitle(getString(R.string.file_download))
            .setContentText(getString(R.string.download_in_progress))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_download)
            .setPriority(0)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(100, 0, false)

        // start foreground now. Only call once (we can update progress later)
        foregroundStarted = true
        startForeground(10001, notificationBuilder?.build())
    }

    /**
     * Uses the same permission guard as startForegroundNotification and relies on the builder that
     * method created.
     */
    private fun updateNotification(progress: Int, max: Int, isComplete: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED) {
            return
        }


        if (notificationBuilder == null) return
        // show progress on notification
        if (isComplete) {
            // Mark the notification as complete
            notificationBuilder!!.setContentText(getString(R.string.download_complete))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
        } else {
            // Progress is out of max, for example 25 of 100, and appears both in the bar and in
            // the downloading_progress text. Because the id matches, notify replaces the
            // foreground notification in place.
            notificationBuilder!!.setProgress(max, progress, false)
            val progressText = getString(R.string.downloading_progress, progress)
            notificationBuilder?.setContentText(progressText)
            notificationManager?.notify(10001, notificationBuilder?.build())
        }
        // don't call startForeground repeatedly
    }

    /**
     * Converts bytes to a whole percentage. Multiplying by 1f first makes the division floating
     * point, so 512 of 2048 gives 0.25 * 100 = 25 rather than 0 from integer division.
     */
    fun onProgress(downloadedSize: Long, totalSize: Long, speed: String) {
        // Increase progress as down/(total)
        val progress = (downloadedSize * 1f / totalSize * 100f).toInt()
        // show progress on notification
        updateNotification(progress, 100, false)
    }

    /**
     * Tells each client through onTaskFinished that the URL has finished. Unlike the other
     * broadcasts, a failing client's RemoteException is printed.
     */
    fun broadcastUrl(url: String) {
        try {
            synchronized(lock) {
                if (callbacks.registeredCallbackCount > 0) {
                    val total = callbacks.beginBroadcast()
                    for (i in 0 until total) {
                        try {
                            callbacks.getBroadcastItem(i).onTaskFinished(url)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                    callbacks.finishBroadcast()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a file path and its size to each client through onBytesUpdated.
     */
    fun broadcastFileInfo(path: String, size: Long) {
        try {
            synchronized(lock) {
                if (callbacks.registeredCallbackCount > 0) {
                    val total = callbacks.beginBroadcast()
                    for (i in 0 until total) {
                        try {
                            callbacks.getBroadcastItem(i).onBytesUpdated(path, size)
                        } catch (ignored: RemoteException) {
                        }
                    }
                    callbacks.finishBroadcast()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards one media file's progress within a post to each client's onTaskInfo: its URL, path,
     * total and downloaded bytes, and speed text.
     */
    fun broadcastTaskUpdate(
        postUrl: String,
        url: String,
        path: String,
        total: Long,
        downloaded: Long,
        speed: String
    ) {
        try {
            synchronized(lock) {
                if (callbacks.registeredCallbackCount > 0) {
                    val count = callbacks.beginBroadcast()
                    for (i in 0 until count) {
                        try {
                            callbacks.getBroadcastItem(i).onTaskInfo(
                                postUrl, url, path, total, downloaded, speed
                            )
                        } catch (ignored: RemoteException) {
                        }
                    }
                    callbacks.finishBroadcast()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Treats the queue head as the finished post and removes it; an empty queue also stops the
     * service. Example: with posts A and B queued, A is dropped and B starts on a new downloader.
     * With only A queued, the service leaves foreground and stops.
     */
    fun startNextTask() {
        if (taskQueue.isNotEmpty()) {
            taskQueue.removeAt(0)
            if (taskQueue.isNotEmpty()) {
                val task = taskQueue[0]
                startTask(task)
            } else {
                // If there are no more tasks, stop the foreground service
                stopForeground(true)
                stopSelf()
            }
        } else {
            Log.d("download", "DownloadQueueEmpty")
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * One post has finished; startNextTask then runs the next one or stops the service.
     */
    fun onDownloadComplete() {
        // Mark the notification as complete
        updateNotification(0, 0, true)
        // Hide the notification
        notificationManager?.cancel(10001)
    }

    /**
     * Shows a short error toast and removes the progress notification, leaving the queue as it is.
     */
    fun onDownloadError() {
        Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show()
        // Hide the notification
        notificationManager?.cancel(10001)
    }

    /**
     * Action and extra names shared by the companion helpers and onStartCommand.
     */
    companion object {
        const val ACTION_DOWNLOAD: String = "action_download"
        const val ACTION_DELETE_TASK: String = "action_delete_task"
        const val ACTION_BATCH_DOWNLOAD: String = "action_batch_download"
        const val SHOW_NOTIFICATION: String = "show_notification"
        const val DATA_LIST: String = "data_list"
        /**
         * Builds an ACTION_DOWNLOAD intent with the post URL as data and the media URLs as
         * DATA_LIST. startForegroundService is used only on Android 8 and later when notifications
         * may be posted, because onStartCommand must then reach startForeground; otherwise plain
         * startService is used.
         */
        fun startDownload(postURL: String, urlList: ArrayList<String>) {
            val context = MainApplication.getInstance()!!.applicationContext
            val intent = Intent(context, DownloadService::class.java)
            intent.action = ACTION_DOWNLOAD
            intent.data = Uri.parse(postURL)
            intent.putStringArrayListExtra(DATA_LIST, urlList)
            // check permission before starting service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                    MainApplication.getInstance()!!,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Handle the case where the permission is not granted
               MainApplication.getInstance()!!.applicationContext.startService(intent)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MainApplication.getInstance()!!.applicationContext.startForegroundService(intent)
                } else {
                    MainApplication.getInstance()!!.applicationContext.startService(intent)
                }
            }
        }

        /**
         * Sends ACTION_DELETE_TASK with the post URL as data through startService. onStartCommand
         * then removes that post and stops it if it is running.
         */
        fun deleteTask(postURL: String) {
            Log.d("DownloadService", "deleteTask=$postURL")
            val context = MainApplication.getInstance()!!.applicationContext
            val intent =
                Intent(context, DownloadService::class.java)
            intent.action = ACTION_DELETE_TASK
            intent.data = Uri.parse(postURL)
            MainApplication.getInstance()!!.applicationContext.startService(intent)
        }
    }
}
