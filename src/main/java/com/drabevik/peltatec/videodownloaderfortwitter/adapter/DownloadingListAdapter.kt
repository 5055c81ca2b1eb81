/*
 * Shows in-progress downloads as rows that display the download url and a progress bar. The
 * adapter only reads its list of DownloadItemBean and never changes it. A finished bean is drawn
 * as a full 100/100 bar. Any other bean passes its current and total counts through
 * updateProgressBar, which scales totals too large for ProgressBar's Int range.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.peltatec.easydownloader.bean.DownloadItemBean
import com.drabevik.peltatec.videodownloaderfortwitter.R

class DownloadingListAdapter(private val activity: Activity, val downloads: List<DownloadItemBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as DownloadingViewHolder
        val download = downloads[position]
        holder.getName().setText(download.url)
        // isEnd wins over the counts, so a finished download always shows as full.
        if (download.isEnd) {
            updateProgressBar(holder.getProgressBar(), 100, 100)
        } else {
            updateProgressBar(holder.getProgressBar(), download.current, download.total)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_downloading, parent, false)
        return DownloadingViewHolder(view)
    }

    override fun getItemCount(): Int {
        return downloads.size
    }

    class DownloadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: AppCompatImageView
        private val name: AppCompatTextView
        private val progressBar: ProgressBar

        init {
            icon = itemView.findViewById(R.id.icon)
            name = itemView.findViewById(R.id.name)
            progressBar = itemView.findViewById(R.id.progressBar)
        }

        fun getName(): AppCompatTextView {
            return name
        }

        fun getProgressBar(): ProgressBar {
            return progressBar
        }
    }

    companion object {
        // Scales totals beyond the Int range down so they fit ProgressBar's Int max;
        // the scale factor is stored in the bar's tag
        private fun updateProgressBar(progressBar: ProgressBar, current: Long, total: Long) {
            // Example: total=5,000,000,000 is divided by 10 to give 500,000,000, and the loop
            // ends. This gives max=500,000,000, scale=10 and progress=current/10.
            var max: Int
            if (total > Integer.MAX_VALUE) {
                var divisor = 10
                var reduced = total
                while (reduced > Integer.MAX_VALUE) {
                    reduced /= divisor
                    // The divisor grows 10, 50, 250 and so on, so each pass shrinks the value
                    // faster than the one before.
                    divisor *= 5
                }
                max = reduced.toInt()
            } else {
                max = total.toInt()
            }
            // scale is 1 when max is 0 so the next division cannot be by zero. In-range totals
            // also give 1, because total equals max.
            val scale = if (max == 0) 1 else (total / max).toInt()
            // The tag holds the scale factor so other code can read it from the bar.
            progressBar.tag = Integer.valueOf(scale)
            val progress = (current / scale).toInt()
            progressBar.max = max
            // The animated setProgress exists only from API 24, so older devices set the value
            // directly.
            if (Build.VERSION.SDK_INT >= 24) progressBar.setProgress(progress, true) else progressBar.setProgress(
                progress
            )
        }
    }
}
