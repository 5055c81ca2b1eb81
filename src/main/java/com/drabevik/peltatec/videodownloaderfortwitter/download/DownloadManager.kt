/*
 * Process-wide singleton that binds to DownloadService and relays its callbacks to in-app
 * listeners. bindService must be called first; once connected, serviceCallback is registered on
 * the binder, and from then on each service event fans out through the notify methods to every
 * DownloadListener. Listeners live in a CopyOnWriteArrayList, so adding or removing one while
 * events are being delivered does not disturb the loop in progress. The manager also records the
 * first byte count reported for each task and keeps a running total of those counts.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadBinder
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadCallback
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import java.util.concurrent.CopyOnWriteArrayList

class DownloadManager private constructor() {
    /**
     * Resolved when the singleton is built, so MainApplication.getInstance() must already be
     * non-null on the first getInstance call or this line throws.
     */
    private val context = MainApplication.getInstance()!!.applicationContext
    private var service: DownloadBinder? = null
    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private val taskSizes = mutableMapOf<String, Long>()  //内存中保持的已添加的任务
    private var taskTimes: MutableMap<String, Long> = mutableMapOf()
    private var totalBytes = 0L
    private var lastProgress = 0

    private val serviceCallback = object : DownloadCallback.DownloadCallbackStub() {
        override fun onTaskFinished(url: String) {
            // A finished task is reported to listeners through onTaskAdded.
            notifyTaskAdded(url)
        }

        override fun onProgress(url: String, progress: Int) {
            // Holds the latest progress from any URL, not per task.
            lastProgress = progress
            notifyProgress(url, progress)
        }

        override fun onStateChanged(url: String, status: Int, code: Int) {
            notifyTaskStatus(url, status, code)
        }

        override fun onBytesUpdated(task: String, bytes: Long) {
            // Only the first size reported for a task counts; for example, if task "a" reports 500
            // then 800, taskSizes["a"] is 500, totalBytes grows by 500, and the 800 is ignored.
            if (!taskSizes.containsKey(task)) {
                taskSizes[task] = bytes
                totalBytes += bytes
            }
        }

        override fun onTaskInfo(
            postURL: String,
            url: String,
            task: String,
            total: Long,
            downloaded: Long,
            speed: String
        ) {
            notifySpeedUpdate(postURL, url, task, total, downloaded, speed)
        }
    }

    private fun notifyTaskAdded(url: String) {
        listeners.forEach { it.onTaskAdded(url) }
    }

    private fun notifyProgress(url: String, progress: Int) {
        listeners.forEach { it.onProgress(url, progress) }
    }

    private fun notifyTaskStatus(url: String, status: Int, code: Int) {
        listeners.forEach { it.onTaskStatus(url, status, code) }
    }

    private fun notifySpeedUpdate(
        postURL: String,
        url: String,
        task: String,
        total: Long,
        downloaded: Long,
        speed: String
    ) {
        listeners.forEach { it.onSpeedUpdate(postURL, url, task, total, downloaded, speed) }
    }

    interface DownloadListener {
        fun onTaskAdded(url: String)
        fun onProgress(url: String, progress: Int)
        /**
         * notifyTaskStatus passes status and code into the progress and max parameters.
         */
        fun onTaskStatus(url: String, progress: Int, max: Int)
        fun onSpeedUpdate(
            postURL: String,
            url: String,
            task: String,
            total: Long,
            downloaded: Long,
            speed: String
        )
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // asInterface turns the raw IBinder into a DownloadBinder so the callback can be
            // registered on it.
            this@DownloadManager.service = DownloadBinder.DownloadBinderStub.asInterface(service)
            try {
                // A DeadObjectException means the service process died between connecting and this
                // call; it is printed, and the connection stays without a callback.
                this@DownloadManager.service?.registerCallback(serviceCallback)
            } catch (e: DeadObjectException) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            try {
                // If the service is already dead, unregistering throws DeadObjectException, which
                // is swallowed here.
                this@DownloadManager.service?.unregisterCallback(serviceCallback)
                this@DownloadManager.service = null
            } catch (e: DeadObjectException) {
            }
        }

    }

    fun bindService() {
        // BIND_AUTO_CREATE starts the service if it is not running, and using the application
        // context keeps the binding independent of any single activity.
        context.bindService(
            Intent(context, DownloadService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE
        )
    }

    fun addListener(listener: DownloadListener) {
        // A listener already in the list is not added again, so it cannot receive the same event
        // twice.
        if(!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    private val limit = 100000

    companion object {
        /**
         * Created eagerly when the companion object is first touched.
         */
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
