/*
 * Backs a RecyclerView list of downloaded media Items, mixing normal download rows with native-ad
 * rows whose Item url is "ad_key". Download code calls updateProgress and markCompleted with a
 * url. The adapter finds the matching row, keeps the current and total byte counts in progressMap,
 * and posts a PayLoadObject so the payload overload of onBindViewHolder refreshes only the
 * progress and speed views. Tapping a row opens the media pager, and tapping an avatar opens a
 * user profile; both then notify the registered ListChangeCallback. The overflow button posts a
 * ShowOptionMenuEvent on the default EventBus. The items list passed in is changed in place, and
 * every change is followed by the matching notify call.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dinuscxj.progressbar.CircleProgressBar
import com.peltatec.commons.db.Item
import com.peltatec.commons.db.User
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.DimensionUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.events.ShowOptionMenuEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdViewHolder
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindCompactNativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openMediaPager
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openUserProfile
import de.hdodenhof.circleimageview.CircleImageView

class DownloadedListAdapter @JvmOverloads constructor(
    private val activity: Activity,
    private val items: MutableList<Item>, private val isPrivate: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Bound into every ad row; while it is null, ad rows are inflated but left without content.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Latest (current, total) byte counts keyed by item url. Rows read it only while their status
     * is 0. The whole map is cleared as soon as any download reaches its total or is marked
     * completed.
     */
    private val progressMap: MutableMap<String?, Pair<Long, Long>> = HashMap()
    private var callback: ListChangeCallback? = null
    /**
     * Returns the live backing list rather than a copy, so it always matches what the adapter is
     * showing.
     */
    fun getItems(): List<Item> {
        return items
    }

    /**
     * Finds the row with Item equality and removes it with a matching notifyItemRemoved; an item
     * that is not in the list is ignored.
     */
    fun removeItem(post: Item) {
        val index = items.indexOf(post)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setCallback(callback: ListChangeCallback) {
        this.callback = callback
    }

    /**
     * Looks up the row through an Item built from the url alone, so it depends on Item equality
     * matching on that value. Status 1 marks the row finished, and the full rebind then hides its
     * progress and speed views.
     */
    fun markCompleted(url: String) {
        val item = Item(url)
        val index = items.indexOf(item)
        if (index >= 0) {
            items[index].status = 1
            progressMap.clear()
            notifyItemChanged(index)
        }
    }

    /**
     * The entry is written before the lookup, so progress is recorded even when the url has no row
     * yet. Example: current=500, total=500 sets status to 1 and clears the map, and the payload
     * rebind then hides the bar and the speed views.
     */
    fun updateProgress(url: String, current: Long, total: Long, speed: String) {
        progressMap[url] = Pair(current, total)
        val item = Item(url)
        val index = items.indexOf(item)
        if (total <= current) {
            if (index >= 0) {
                items[index].status = 1
            }
            progressMap.clear()
        }
        if (index >= 0) {
            // The payload makes RecyclerView call the three-argument onBindViewHolder, which
            // avoids reloading images on every progress tick.
            notifyItemChanged(index, PayLoadObject(index, speed))
        }
    }

    /**
     * An existing item is only rebound in place; a new one goes to the top at position 0.
     */
    fun addItem(post: Item): Int {
        val index = items.indexOf(post)
        if (index >= 0) {
            notifyItemChanged(index)
        } else {
            items.add(0, post)
            notifyItemInserted(0)
        }
        // Returns the earlier position of an existing item, or -1 when the item was new and was
        // inserted at 0.
        return index
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Entries with the "ad_key" url are placeholders for a native ad
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.url == "ad_key") 1 else 0
    }

    /**
     * Full bind. Ad rows only receive the native ad, while download rows set every view, because
     * recycled holders keep the state of the previous row.
     */
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (getItemViewType(position) == 0) {
            val holder = baseHolder as DownloadItemViewHolder
            Glide.with(activity).load(Redirect.url(item.thumbnail)).placeholder(R.mipmap.pic_album)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getThumbnail())
            // The avatar and name are shown only when userName is non-empty, and the tap handler
            // is attached only in that case.
            if (!TextUtils.isEmpty(item.userName)) {
                holder.getProfileImage().setVisibility(View.VISIBLE)
                holder.getUserName().setVisibility(View.VISIBLE)
                Glide.with(activity).load(Redirect.url(item.userProfileurl))
                    .placeholder(R.drawable.ic_profile_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getProfileImage())
                holder.getUserName().setText(item.userName)
                holder.getProfileImage()
                    .setOnClickListener { v -> onUserClick(item, this@DownloadedListAdapter, v) }
            } else {
                holder.getProfileImage().setVisibility(View.GONE)
                holder.getUserName().setVisibility(View.GONE)
            }
            holder.getDownloadProgress()
                .setVisibility(if (item.status == 0) View.VISIBLE else View.GONE)
            // Status 0 means still downloading. The bar is filled only if progressMap has an entry
            // for this url, and it is hidden once current is at least total.
            if (item.status == 0) {
                holder.getDownloadProgress().setVisibility(View.VISIBLE)
                val downloadInfo = progressMap[item.url]
                if (downloadInfo != null) {
                    holder.getDownloadProgress().setProgress(downloadInfo.first.toInt())
                    holder.getDownloadProgress().max = downloadInfo.second.toInt()
                    if (downloadInfo.first.toInt() >= downloadInfo.second.toInt()) holder.getDownloadProgress()
                        .setVisibility(View.GONE)
                }
            } else {
                holder.getDownloadProgress().setVisibility(View.GONE)
                holder.getSpeedContainer().setVisibility(View.GONE)
            }
            // mimeType 0 shows the video badge and the play icon, 2 shows the GIF badge, and any
            // other value shows the photo badge.
            holder.getPhotoLabel()
                .setImageResource(if (item.mimeType == 0) R.drawable.ic_video_type else (if (item.mimeType == 2) R.drawable.ic_gif_type else R.mipmap.ic_photo))
            holder.getVideoIcon()
                .setVisibility(if (item.mimeType == 0) View.VISIBLE else View.GONE)
            holder.getMore().setOnClickListener { v -> postEventOnClick(item, v) }
            holder.getTitle().setText(item.caption)
            holder.itemView.setOnClickListener { v -> onPostClick(this, item, v) }
        } else {
            // nativeAd is bound only if it has been set.
            nativeAd?.let {
                bindCompactNativeAd(
                    it,
                    baseHolder.itemView
                )
            }
        }
    }

    /**
     * Partial bind used for progress ticks. An empty payload list falls back to the full bind.
     */
    override fun onBindViewHolder(
        baseHolder: RecyclerView.ViewHolder, position: Int,
        payloads: MutableList<Any?>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(baseHolder, position)
        } else {
            if (getItemViewType(position) == 0) {
                val item = items[position]
                val holder = baseHolder as DownloadItemViewHolder
                // Only the first payload is read. Every payload this adapter posts is a
                // PayLoadObject, and ad rows skip this block.
                val payload = payloads[0] as PayLoadObject
                if (item.status == 0) {
                    holder.getDownloadProgress().setVisibility(View.VISIBLE)
                    // The speed container is made visible only on this path, so it appears once
                    // the first progress tick arrives.
                    holder.getSpeedContainer().setVisibility(View.VISIBLE)
                    holder.getSpeedInfo().setText(payload.getSpeed())
                    val downloadInfo = progressMap[item.url]
                    if (downloadInfo != null) {
                        holder.getDownloadProgress().setProgress(downloadInfo.first.toInt())
                        holder.getDownloadProgress().max = downloadInfo.second.toInt()
                        if (downloadInfo.first.toInt() >= downloadInfo.second.toInt()) holder.getDownloadProgress()
                            .setVisibility(View.GONE)
                    }
                } else {
                    holder.getDownloadProgress().setVisibility(View.GONE)
                    holder.getSpeedContainer().setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * View type 0 inflates a download row, and any other type inflates an ad row, matching
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.item_download_item, parent, false)
            DownloadItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_ad, parent, false)
            AdViewHolder(view)
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no repeated
     * findViewById calls.
     */
    class DownloadItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail: AppCompatImageView
        private val title: AppCompatTextView
        private val profileImage: CircleImageView
        private val userName: AppCompatTextView
        private val more: View
        private val downloadProgress: CircleProgressBar
        private val videoIcon: AppCompatImageView
        private val photoLabel: AppCompatImageView
        private val speedContainer: View
        private val speedInfo: AppCompatTextView

        init {
            thumbnail = view.findViewById(R.id.thumbnail)
            title = view.findViewById(R.id.title)
            profileImage = view.findViewById(R.id.profile_image)
            userName = view.findViewById(R.id.user_name)
            more = view.findViewById(R.id.more)
            downloadProgress = view.findViewById(R.id.download_progress)
            videoIcon = view.findViewById(R.id.video_icon)
            photoLabel = view.findViewById(R.id.photo_label)
            speedContainer = view.findViewById(R.id.speed_container)
            speedInfo = view.findViewById(R.id.speed_info)
        }

        fun getThumbnail(): AppCompatImageView {
            return thumbnail
        }

        fun getTitle(): AppCompatTextView {
            return title
        }

        fun getProfileImage(): CircleImageView {
            return profileImage
        }

        fun getUserName(): AppCompatTextView {
            return userName
        }

        fun getMore(): View {
            return more
        }

        fun getDownloadProgress(): CircleProgressBar {
            return downloadProgress
        }

        fun getVideoIcon(): AppCompatImageView {
            return videoIcon
        }

        fun getPhotoLabel(): AppCompatImageView {
            return photoLabel
        }

        fun getSpeedContainer(): View {
            return speedContainer
        }

        fun getSpeedInfo(): AppCompatTextView {
            return speedInfo
        }
    }

    interface ListChangeCallback {
        fun onListChanged()
    }

    /**
     * Carries the speed text to the partial bind. Equality and hash use both position and speed.
     */
    private class PayLoadObject(private val position: Int, private val speed: String) {
        fun getSpeed(): String {
            return speed
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is PayLoadObject) return false
            if (position != o.position) return false
            return speed == o.speed
        }

        override fun hashCode(): Int {
            var result = position
            result = 31 * result + speed.hashCode()
            return result
        }

        override fun toString(): String {
            return "PayLoadObject(pos=$position, speed=$speed)"
        }
    }

    companion object {
        /**
         * Consumers of ShowOptionMenuEvent receive the Item; the view argument is not used.
         */
        private fun postEventOnClick(post: Item, view: View?) {
            org.greenrobot.eventbus.EventBus.getDefault().post(ShowOptionMenuEvent(post))
        }

        private fun onUserClick(post: Item, adapter: DownloadedListAdapter, v: View?) {
            // A profile url containing "tiktok" shows a toast instead of opening a profile, and
            // the callback does not fire.
            if (post.userProfileurl?.contains("tiktok") == true) {
                DimensionUtils.showToast(adapter.activity, R.string.only_support_instagram)
                return
            }
            // Builds a User with id 0 and empty strings for the remaining fields. userId must not
            // be null, because !! throws otherwise.
            val user = User(
                0,
                post.userId!!,
                post.userName,
                post.userProfileurl,
                "",
                "",
                "",
                ""
            )
            openUserProfile(
                adapter.activity,
                user
            )
            // Fires only after the profile has been opened.
            adapter.callback?.onListChanged()
        }

        private fun onPostClick(adapter: DownloadedListAdapter, post: Item, v: View?) {
            openMediaPager(adapter.activity, post.url, adapter.isPrivate)
            // The callback fires after the media pager is opened, using this adapter's isPrivate
            // flag.
            adapter.callback?.onListChanged()
        }
    }
}
