/*
 * Downloads a list of URLs as one okdownload queue into a folder under the public Downloads
 * directory and passes each task's start, progress and end to registered listeners, along with a
 * running count of ended tasks and a speed string. start builds the DownloadContext, resets the
 * counters, creates a fresh SpeedCalculator and launches the queue. Each task callback then builds
 * a DownloadItemBean and posts listener calls through MainThreadRunner.runOnMain. The counters,
 * calculator and listener list are shared by every task of the latest start call.
 */
package com.peltatec.easydownloader

import android.content.Context
import android.os.Environment
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.easydownloader.bean.DownloadItemBean
import com.liulishuo.okdownload.kotlin.listener.createListener1
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.SpeedCalculator
import java.io.File
import java.lang.ref.WeakReference

class EasyDownloadManager private constructor() {

    companion object {
        /**
         * Because the constructor is private, this is the only instance, so all callers share one
         * set of listeners and counters.
         */
        val instance = EasyDownloadManager()

        private const val DOWNLOAD_FOLDER = "TWDownloader"
    }

    interface DownloadListener {
        /**
         * count is the number of tasks ended so far and total is the size of the list given to the
         * last start call.
         */
        fun onSpeed(count: Int, total: Int, speed: String)
        fun onStart(bean: DownloadItemBean)
        fun onProgress(bean: DownloadItemBean)
        fun onEnd(bean: DownloadItemBean)
    }

    /**
     * Both counters are reset in start. With 3 items, successive ends report 1/3, 2/3 and 3/3,
     * whatever the end cause.
     */
    private var totalCount = 0
    private var completedCount = 0
    private var downloadContext: DownloadContext? = null
    private var speedCalculator: SpeedCalculator? = null
    private val listeners = mutableListOf<WeakReference<DownloadListener>>()

    fun start(context: Context, items: List<DownloadItemBean>) {

        downloadContext = DownloadContext.QueueSet().setParentPathFile(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!.let {
                // Files go under a folder named DOWNLOAD_FOLDER inside the public Downloads directory.
                File(File(it, DOWNLOAD_FOLDER).absolutePath)
            }
        ).setMinIntervalMillisCallbackProcess(300).let {
            // The 300 ms minimum interval limits how often the progress callback fires for each
            // task.
            DownloadContext.Builder(it)
        }.let { builder ->
            // tag 0 holds the index of the url in the list
            items.forEachIndexed { index, item ->
                builder.bind(item.url).addTag(0, index)
            }
            totalCount = items.size
            completedCount = 0
            builder
        }.setListener(com.liulishuo.okdownload.kotlin.listener.createDownloadContextListener(null) { _ -> }).build()

        // A new calculator for each start means the speed only reflects the current batch.
        speedCalculator = SpeedCalculator()

        downloadContext?.let {
            // The false argument runs the tasks in parallel rather than one after another.
            it.start(createListener1(
                { task, _ ->
                    DownloadItemBean(task.url!!, "").let { bean ->
                        MainThreadRunner.runOnMain {
                            // The start bean carries only the URL and an empty filename.
                            listeners.forEach {
                                it.get()?.onStart(bean)
                            }
                        }
                    }
                },
                { _, _ -> },
                { _, _, _, _ -> },
                { task, increaseBytes, totalBytes ->

                    //计算下载速度
                    val increase = increaseBytes - ((task.getTag(2) as Long?) ?: 0L)
                    // The increase is increaseBytes minus tag 2, or minus 0 when that is null.
                    // For example, 1500 after 1000 gives 500.
                    speedCalculator?.downloading(increase)
                    task.removeTag(2)
                    // tag 2 keeps the last reported offset
                    task.addTag(2, increaseBytes)

                    // The progress bean holds the current offset and total length, with the
                    // completed flag false and an empty cause.
                    DownloadItemBean(
                        task.url!!,
                        task.filename!!,
                        increaseBytes,
                        totalBytes,
                        false,
                        ""
                    ).let { bean ->
                        //progress
                        MainThreadRunner.runOnMain {
                            listeners.forEach {
                                it.get()?.onProgress(bean)
                            }
                        }
                    }
                },
                { task, cause, _, _ ->

                    //完成一个就计算一次下载速度
                    completedCount += 1
                    // Copying into locals fixes the values at the moment this task ended. The
                    // posted runnable may run after another task has already changed
                    // completedCount.
                    val count = completedCount
                    val total = totalCount
                    val speed = speedCalculator!!.speed()
                    MainThreadRunner.runOnMain {
                        listeners.forEach {
                            it.get()?.onSpeed(count, total, speed)
                        }
                    }

                    // The end bean has zero byte counts, the completed flag true and the EndCause
                    // name, such as COMPLETED or ERROR.
                    DownloadItemBean(
                        task.url!!,
                        task.filename!!,
                        0L,
                        0L,
                        true,
                        cause.name
                    ).let { bean ->
                        MainThreadRunner.runOnMain {
                            listeners.forEach {
                                it.get()?.onEnd(bean)
                            }
                        }
                    }
                }
            ), false)
        }

    }

    fun addListener(callback: DownloadListener) {
        // Listeners are held only weakly. A caller must keep its own strong reference, or the
        // callbacks stop once the listener is collected.
        listeners.add(WeakReference(callback))
    }

}
