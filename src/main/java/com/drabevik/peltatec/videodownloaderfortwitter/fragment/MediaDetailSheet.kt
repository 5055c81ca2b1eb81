/*
 * Shows a bottom sheet for one InstagramPost with the author's picture and name, the caption, a
 * cover image, the video duration and a list of the post's video files that have a resolution.
 * setPost and setItemClickListener must be called before the sheet is shown, because a sheet
 * created without a post dismisses itself in onCreate. Image URLs pass through Redirect.url before
 * Glide loads them. Taps on list rows reach this sheet as the adapter's MediaClickListener and are
 * relayed, together with the post, to the outer listener.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.formatDuration
import com.peltatec.commons.utils.DrawableUtils.getThemeColor
import com.peltatec.commons.utils.getVideoDuration
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.DividerDecoration
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.MediaClickListener
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.MediaFileAdapter
import com.drabevik.peltatec.videodownloaderfortwitter.binding.BottomFragmentBinding
import com.drabevik.peltatec.videodownloaderfortwitter.repository.resolveThemeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaDetailSheet :
    BottomSheetDialogFragment(), MediaClickListener {
    private var _binding: BottomFragmentBinding? = null
    private val binding get() = _binding!!
    private var post: InstagramPost? = null
    private var clickListener: MediaClickListener? = null

    fun setPost(post: InstagramPost) {
        this.post = post
    }

    /**
     * Relays a row tap from the adapter to the listener set by setItemClickListener, adding the
     * current post; with no listener the tap is dropped.
     */
    override fun onMediaClick(bean: MediaFile, post: InstagramPost?) {
        clickListener?.onMediaClick(bean, post)
    }

    fun setItemClickListener(itemClickListener: MediaClickListener) {
        this.clickListener = itemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // A sheet recreated after a configuration change has lost its post and listener, so it closes.
        if (post == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomFragmentBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val glide = Glide.with(requireActivity())
        // Both images keep only the decoded resource in Glide's disk cache.
        glide.load(post?.user?.userProfilePicUrl?.let { Redirect.url(it) })
            .placeholder(R.drawable.ic_profile_user)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding.profileImage)
        glide.load(post?.thumbnail?.let { Redirect.url(it) })
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding.cover)

        val primarySolidColor =
            getThemeColor(requireActivity(), android.R.attr.textColorPrimary)
        binding.userName.text = post?.user?.userName
        binding.postInfo.text = post?.caption
        binding.userName.setTextColor(primarySolidColor)
        binding.postInfo.setTextColor(
            getThemeColor(
                requireActivity(),
                android.R.attr.textColorSecondary
            )
        )

        post?.let {
            // A missing duration counts as 0. A stored duration is divided by 1000 before
            // formatting, so 65000 is passed to formatDuration as 65.
            if (it.videoDuration?:0 > 0) {
                binding.videoDuration.text =
                    formatDuration(it.videoDuration!! / 1000)
            } else {
                // The label stays hidden unless a positive duration is later read from the media
                // file.
                binding.videoDuration.visibility = View.GONE

                // With no media files nothing more is tried, so the duration label stays hidden.
                val medias = it.mediaList.orEmpty()
                if (medias.isNotEmpty()) {
                    val media = medias[0]
                    val url = media.mediaUrl
                    // The post carries no duration, so read it from the first media file
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        // This runs on the IO dispatcher in the view's lifecycle scope, so it is
                        // cancelled once the view is destroyed; an empty URL skips the read
                        // entirely.
                        if (!TextUtils.isEmpty(url)) {
                            // A detached fragment has no context, which gives a null duration that
                            // the check below ignores.
                            val duration = context?.let { ctx ->
                                getVideoDuration(ctx, url!!)
                            }
                            // Views are touched only after switching back to the main thread.
                            withContext(Dispatchers.Main) {
                                if (null != duration && duration > 0) {
                                    binding.videoDuration.visibility = View.VISIBLE
                                    binding.videoDuration.text = formatDuration(duration)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Masks uiMode down to its night bits to choose between the dark and light menu
        // backgrounds.
        val nightMode = requireContext().resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        binding.bottomMenuContainer.setBackgroundResource(
            if (nightMode) R.drawable.bottom_menu else
                R.drawable.bottom_menu_light
        )

        binding.menuList.layoutManager = LinearLayoutManager(requireContext())
        binding.adContainer.root.visibility = View.GONE

        val application = MainApplication.getInstance()
        application!!.isAdShowing
        binding.adContainer.root.visibility = View.GONE

        // The adapter is built only while the fragment is attached and its activity is not
        // finishing. Any exception here, including a null media list reaching !!, is printed and
        // leaves the list without an adapter.
        if (isAdded) {
            try {
                if (requireActivity() != null && !requireActivity().isFinishing) {
                    mediaAdapter = MediaFileAdapter(
                        requireActivity(),
                        post?.mediaList!!.filter {
                            it.isVideo && !TextUtils.isEmpty(it.resolution)
                        })
                    binding.menuList.addItemDecoration(
                        DividerDecoration(
                            requireContext(),
                            requireContext().resolveThemeColor(R.attr.dividerColor)
                        )
                    )
                    // The sheet listens to its own adapter, so row taps go through onMediaClick
                    // above.
                    mediaAdapter?.setListener(this)
                    binding.menuList.adapter = mediaAdapter
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Set in onViewCreated; it stays null if the adapter could not be built.
     */
    private var mediaAdapter: MediaFileAdapter? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(requireActivity(), R.layout.fragment_bottom, null)
        dialog.setContentView(contentView)
        // The inflated view's parent is the sheet container; clearing its background to
        // transparent leaves only the layout's own drawables visible.
        val parentView = contentView.parent as View
        parentView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        contentView.findViewById<View>(R.id.bottom_menu_container)
    }


}
