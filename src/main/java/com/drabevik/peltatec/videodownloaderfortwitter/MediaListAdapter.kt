/*
 * Backs a RecyclerView that shows either a list of MediaFile entries or, once addUsers has been
 * called, a list of saved User entries; the loaded flag picks which list drives the item count,
 * the view types and the binding. Rows whose link is "ad_key" become native-ad rows built from
 * AdViewHolder, and every other row uses UserViewHolder. Click handlers live in the companion
 * object and take the adapter explicitly. A tap on a user may show an interstitial before the
 * profile opens, and a long press deletes the user from the database and from the list after
 * confirmation.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.User
import com.peltatec.commons.net.Redirect
import com.peltatec.dialog.ConfirmDialog
import com.google.android.gms.ads.nativead.NativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.events.PlaceholderEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdViewHolder
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindCompactNativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openUserProfile

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class MediaListAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fixed at false, so every row uses item_avatar, the circular avatar view and the profile
     * placeholder, and onMediaClick always takes its profile branch.
     */
    private val tagMode = false
    private val mediaFiles = mutableListOf<MediaFile>()
    private var users = mutableListOf<User>()
    private var nativeAd: NativeAd? = null
    /**
     * Stays false until addUsers runs and is never reset, so from then on users replaces
     * mediaFiles as the source for every position.
     */
    private var loaded = false

    /**
     * Sets loaded before notifying, so the full refresh already counts and binds from users; an
     * empty list still switches the adapter away from mediaFiles.
     */
    fun addUsers(users: List<User>) {
        loaded = true
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    /**
     * Puts the newest user at the top; only position 0 is announced, so rows already shown shift
     * down without being rebound.
     */
    fun addUser(user: User) {
        this.users.add(0, user)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int {
        // getItemViewType and onBindViewHolder index the same list this picks, so positions stay
        // within range of whichever list is active.
        return if (loaded) users.size else mediaFiles.size
    }

    // Entries whose link is "ad_key" are shown as native ads (view type 1).
    override fun getItemViewType(position: Int): Int {
        if (loaded) {
            val item = users[position]
            if (item.url == "ad_key") {
                return 1
            }
        } else {
            val file = mediaFiles[position]
            if (file.postURL == "ad_key") {
                return 1
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on onCreateViewHolder having made a UserViewHolder for view type 0.
        if (getItemViewType(position) == 0) {
            if (loaded) {
                val item = users[position]
                val vh = holder as UserViewHolder
                // A host of "ad_key" keeps the row as an ordinary view type 0 row but shows the ad
                // label. A url of "ad_key" is what turns it into view type 1.
                if (item.host == "ad_key") {
                    // Both branches set the visibility of mask and adTips, because a recycled
                    // holder would otherwise keep the label from the row it showed before.
                    vh.mask.visibility = View.GONE
                    vh.adTips.visibility = View.VISIBLE
                } else {
                    vh.mask.visibility = View.GONE
                    vh.adTips.visibility = View.GONE
                }
                Glide.with(activity).load(Redirect.url(item.profile)).placeholder(R.drawable.ic_profile_user).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(if (tagMode) vh.profileImage else vh.avatar)
                vh.nameView.text = item.name
                vh.itemView.setOnClickListener { onUserClick(item, this, it) }
                // The row's position is taken at the long press, as rows inserted above it after the bind
                // move it down.
                vh.itemView.setOnLongClickListener { onUserLongClick(this, item, vh.bindingAdapterPosition, it) }
            } else {
                val item = mediaFiles[position]
                val vh = holder as UserViewHolder
                // A null thumbnail skips Redirect.url and hands Glide a null model; RESOURCE
                // caches the centre-cropped result, so later binds reuse the cropped image.
                Glide.with(activity).load(item.mediaThumbnail?.let { Redirect.url(it) }).centerCrop().placeholder(if (tagMode) R.mipmap.pic_album else R.drawable.ic_profile_user).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(if (tagMode) vh.profileImage else vh.avatar)
                vh.nameView.visibility = if (tagMode) View.GONE else View.VISIBLE
                vh.nameView.text = item.mediaInfo
                vh.itemView.setOnClickListener { onMediaClick(this, item, it) }
            }
        } else {
            // An ad row whose nativeAd is still null keeps the inflated item_ad layout without any
            // ad content.
            if (nativeAd != null) {
                bindCompactNativeAd(nativeAd!!, holder.itemView)
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values on
     * these fields.
     */
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.profile)
        val nameView: TextView = itemView.findViewById(R.id.profile_name)
        val profileImage: AppCompatImageView = itemView.findViewById(R.id.profile_image)
        private val container: View = itemView.findViewById(R.id.profile_container)
        val mask: AppCompatImageView = itemView.findViewById(R.id.mask)
        val adTips: TextView = itemView.findViewById(R.id.ad_tips)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_ad, parent, false)
            return AdViewHolder(view)
        }
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(activity).inflate(if (tagMode) R.layout.item_tag else R.layout.item_avatar, parent, false);
        return UserViewHolder(view)
    }

    companion object {
        private fun onUserClick(user: User, adapter: MediaListAdapter, view: View) {
            // Ad entries open their url directly, with no interstitial.
            if (user.host == "ad_key") {
                AnalyticsHelper.logEvent("frequenty_go_to_app", "");
                DimensionUtils.openUrl(adapter.activity, user.url);
                return
            }
            AnalyticsHelper.logEvent("download_goto_post", "");
            // A finishing activity gets neither the interstitial nor the profile, so the tap does
            // nothing.
            if (!adapter.activity.isFinishing) {
                if (RemoteConfigManager.instance.isActionDoneFullAdEnabled()) {
                    AdManager.getInstance().showInterstitial(adapter.activity, R.string.full_ad_8,
                        true, object : AdManager.InterstitialCallbacks {
                            // The profile opens whether the ad is dismissed or fails to show, so
                            // the ad never blocks the navigation the tap asked for.
                            override fun onDismissed() {
                                openUserProfile(adapter.activity, user);
                            }

                            override fun onImpression() {
                            }

                            override fun onFailed() {
                                openUserProfile(adapter.activity, user);
                            }
                        });
                } else {
                    openUserProfile(adapter.activity, user);
                }
            }
        }

        private fun onUserLongClick(
            adapter: MediaListAdapter, user: User, position: Int, view: View
        ): Boolean {
            AnalyticsHelper.logEvent("delete_long_item", "");
            val dialog = ConfirmDialog(adapter.activity);
            dialog.setMessage(R.string.delete_confirm);
            dialog.setPositiveText(R.string.ok);
            dialog.showNegativeButton();
            dialog.setListener(object : ConfirmDialog.Listener {
                override fun onCancel() {
                    dialog.dismiss();
                }

                override fun onConfirm() {
                    // The database row is removed by name before the position check, so it is
                    // deleted even when the list entry is not.
                    AppDatabaseHelper.getInstance().getDB().userDao().deleteByName(user.name);
                    // Guards against an index that has moved past the end since the long press,
                    // for example after other deletions shrank the list.
                    if (position < adapter.users.size) {
                        adapter.users.removeAt(position);
                        adapter.notifyDataSetChanged();
                        if (adapter.users.size == 0) {
                            // Posted only when the last user is removed, so listeners can show the
                            // empty-state placeholder.
                            EventBus.getDefault().post(PlaceholderEvent());
                        }
                    }
                }
            });
            dialog.show();
            return true;
        }

        private fun onMediaClick(
            adapter: MediaListAdapter, bean: MediaFile, view: View
        ) {
            if (adapter.tagMode) {
                // The thumbnail fills both media slots of the new MediaFile, and the pager
                // receives it as a Parcelable under "media_bean".
                val file =
                    MediaFile(0, "", bean.postURL, bean.mediaThumbnail, bean.mediaThumbnail, "", "", bean.mimeType);
                val activity = adapter.activity;
                val intent = Intent(activity, MediaPagerActivity::class.java);
                val extras = Bundle();
                extras.putParcelable("media_bean", file);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                AnalyticsHelper.logEvent("profile_grid_goto_post", "");
                openUserProfile(
                    adapter.activity,
                    User(0, "", bean.mediaInfo!!, bean.mediaThumbnail!!, bean.postURL!!, "", "", "")
                );
            }
        }
    }

    /**
     * Gives each row the same margin on all four sides, so adjacent rows are two margins apart:
     * with spacing 8, neighbouring items sit 16 pixels apart while the list edges get 8.
     */
    class SpacingDecoration(private val spacing: Int, private val spacingAlt: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.setEmpty()
            outRect.left = spacing
            outRect.right = spacing
            outRect.bottom = spacing
            outRect.top = spacing
        }
    }
}
