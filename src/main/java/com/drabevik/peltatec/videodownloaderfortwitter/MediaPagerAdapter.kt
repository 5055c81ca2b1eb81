/*
 * Builds one page fragment per media file, chosen by isVideo. Each page gets the file as its
 * "media" argument and the activity as its tap listener. Later fullscreen changes are forwarded to
 * the pages the fragment manager already holds.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.peltatec.commons.bean.MediaFile

/**
 * The pages of MediaPagerActivity: a video page for each video, a photo page for photos and GIFs.
 * Taps on a page reach the activity through its tap listener.
 */
class MediaPagerAdapter(private val activity: FragmentActivity, private val mediaList: List<MediaFile>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = mediaList.size

    override fun createFragment(position: Int): Fragment {
        val media = mediaList[position]
        val page: SwipeDismissFragment = if (media.isVideo) VideoPageFragment() else PhotoPageFragment()
        page.arguments = Bundle().apply { putSerializable("media", media) }
        // With as?, an activity that does not implement TapListener gives the page a null listener
        // instead of throwing.
        page.setTapListener(activity as? SwipeDismissFragment.TapListener)
        return page
    }

    /**
     * Hands the fullscreen state on to the pages shown.
     */
    fun setFullscreen(fullscreen: Boolean) {
        // Only pages already created sit in the activity's fragment manager. A page created after
        // this call does not get the state from here.
        activity.supportFragmentManager.fragments.filterIsInstance<SwipeDismissFragment>()
            .forEach { it.onStateChanged(fullscreen) }
    }
}
