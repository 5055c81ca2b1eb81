package com.peltatec.easydownloader

import android.content.Context
import android.os.Environment
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.easydownloader.bean.DownloadItemBean
import com.liulishuo.okdownload.a.a.b_2
import com.liulishuo.okdownload.a_2
import com.liulishuo.okdownload.i
import java.io.File
import java.lang.ref.WeakReference

class EasyDownloadManager private constructor() {

    companion object {
        val instance = EasyDownloadManager()

        private const val TAG = "TWDownloader"
    }

    interface DownloadListener {
        fun onSpeed(count: Int, total: Int, speed: String)
        fun onStart(bean: DownloadItemBean)
        fun onProgress(bean: DownloadItemBean)
        fun onEnd(bean: DownloadItemBean)
    }

    private var totalCount = 0
    private var completedCount = 0
    private var downloadContext: a_2? = null
    private var speedCalculator: i? = null
    /**
     * Weak references keep listeners from being held here. Cleared entries are skipped but never
     * removed, and a listener added twice is called twice.
     */
    private val listeners = mutableListOf<WeakReference<DownloadListener>>()

    fun start(context: Context, urls: List<DownloadItemBean>) {

        downloadContext = a_2.c().a(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)!!.let {
                // Files go under a folder named TAG inside the public Downloads directory.
                File(File(it, TAG).absolutePath)
            }
        ).a(300).let {
            a_2.a_3(it)
        }.let { builder ->
            // tag 0 holds the index of the url in the list
            urls.forEachIndexed { index, item ->
                builder.a(item.url).a(0, index)
            }
            // Both counters restart on every start, so the count covers only this batch. Each end
            // counts once whatever its cause, e.g. the third of five ends gives onSpeed(3, 5,
            // speed).
            totalCount = urls.size
            completedCount = 0
            builder
        }.a(com.liulishuo.okdownload.a.a.a_2.a(null) { _ -> }).a()

        // A fresh instance per start keeps speed from earlier batches out of this one.
        speedCalculator = i()

        downloadContext?.let {
            it.a(b_2.a(
                { task, _ ->
                    DownloadItemBean(task.i()!!, "").let { bean ->
                        MainThreadRunner.runOnMain {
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
                    val increase = increaseBytes - ((task.v() as Long?) ?: 0L)
                    // The increase is increaseBytes minus task.v(), or minus 0 when that is null.
                    // For example, 1500 after 1000 gives 500.
                    speedCalculator?.a(increase)
                    task.c()
                    // tag 2 keeps the last reported offset
                    task.a(2, increaseBytes)

                    DownloadItemBean(
                        task.i()!!,
                        task.d()!!,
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
                    // Copy the counters before posting, so each onSpeed shows the values at this
                    // completion even if later ends change completedCount first.
                    val count = completedCount
                    val total = totalCount
                    val speed = speedCalculator!!.a()
                    MainThreadRunner.runOnMain {
                        listeners.forEach {
                            it.get()?.onSpeed(count, total, speed)
                        }
                    }

                    // An end always reports offsets of 0 with true, plus the cause name.
                    DownloadItemBean(
                        task.i()!!,
                        task.d()!!,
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
        listeners.add(WeakReference(callback))
    }

}
