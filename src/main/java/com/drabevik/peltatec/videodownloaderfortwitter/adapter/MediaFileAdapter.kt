/*
 * Lists the MediaFile variants offered for one item. Each row shows the resolution, a size when
 * one is known, and a download icon. Tapping the icon passes the MediaFile to the registered
 * MediaClickListener. The first row is flagged as the high-quality choice, so the order of
 * mediaFiles sets which file gets that flag.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.peltatec.commons.bean.MediaFile
import com.peltatec.dialog.FileSizeKt.formatFileSize
import com.drabevik.peltatec.videodownloaderfortwitter.R

class MediaFileAdapter(private val context: Context, private val mediaFiles: List<MediaFile>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing happens on a download tap until setListener has been called.
     */
    private var listener: MediaClickListener? = null

    class MediaFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val resolution: AppCompatTextView = itemView.findViewById(R.id.resolution)
        val downloadIcon: AppCompatImageView = itemView.findViewById(R.id.download_icon)
        val hq: AppCompatImageView = itemView.findViewById(R.id.hq)
        val fileSize: AppCompatTextView = itemView.findViewById(R.id.file_size)
    }

    fun setListener(listener: MediaClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mediaFiles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as MediaFileViewHolder
        val file = mediaFiles[position]
        val resolution = file.resolution
        holder.resolution.setText(resolution)
        // The first entry is marked as the high-quality option
        holder.hq.setVisibility(if (position == 0) View.VISIBLE else View.GONE)
        // A size of zero or less is treated as unknown and the size label is hidden, so a recycled
        // row does not keep an old size.
        if (file.fileSize > 0) {
            holder.fileSize.setVisibility(View.VISIBLE)
            holder.fileSize.setText(formatFileSize(file.fileSize))
        } else holder.fileSize.setVisibility(View.GONE)
        // The listener is read when the tap happens, not when the row is bound, so a listener set
        // later still applies. The second argument is always null here.
        holder.downloadIcon.setOnClickListener { v ->
            if (listener != null) listener!!.onMediaClick(
                file,
                null
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return MediaFileViewHolder(view)
    }
}
