/*
 * Shows one photo or GIF page of a media viewer, taking the MediaFile from the "media" argument in
 * onCreateView. Encrypted items are decrypted first, and the helper's callback stores the
 * decrypted path before loadMedia runs; other items load at once. loadMedia picks a source and
 * routes ".gif" to the GIF view, while any other image is downloaded through Glide into the
 * scalable image view. onDestroyView hands the decrypted path back to the helper, and the
 * fullscreen flag starts from the window's system UI flags and then follows onStateChanged.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.utils.EncryptedMediaHelper
import com.drabevik.peltatec.videodownloaderfortwitter.binding.GifImageBinding
import pl.droidsonroids.gif.InputSource
import java.io.File

class PhotoPageFragment : SwipeDismissFragment() {
    private var _binding: GifImageBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onCreateView before any load. For encrypted media its path is replaced with the path
     * returned by decryption.
     */
    private lateinit var mMediaFile: MediaFile
    private var fullscreen = false
    private val defaultScale = 2.0f

    private var container: ViewGroup? = null
    private val delayMillis = 100L
    private val tolerance = 0.01
    private fun loadMedia() {
        // A non-empty local path wins; otherwise mediaUrl goes through Redirect.url. For example,
        // path "" and a set mediaUrl give the redirected URL, and a missing mediaUrl gives null.
        val mediaUrl: String? = if (TextUtils.isEmpty(mMediaFile.path)) mMediaFile.mediaUrl?.let { Redirect.url(it) } else mMediaFile.path
        // Nothing is shown when neither a path nor a URL is available.
        if (!TextUtils.isEmpty(mediaUrl)) {
            // The check is only a case-sensitive suffix match, so "x.GIF" goes down the Glide
            // path.
            if (mediaUrl!!.endsWith(".gif")) {
                showGif(mediaUrl)
            } else {
                // Fetch the image as a file so the scale view can load it by path
                Glide.with(requireContext()).download(mediaUrl).into(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        binding.imageView.setImage(ImageSource.uri(resource.path))
                        binding.imageView.setMaxScale(10.0f)
                    }
                })
            }
        }
    }

    private fun showGif(picture: String) {
        val input: InputSource
        input = if (!picture.startsWith("content://") && !picture.startsWith("file://")) {
            InputSource.FileSource(picture)
        } else {
            InputSource.UriSource(requireContext().contentResolver, Uri.parse(picture))
        }
        // Hide the image view and show the GIF frame, so only one of the two views is visible.
        binding.gifViewFrame.visibility = View.VISIBLE
        binding.imageView.visibility = View.GONE
        binding.gifView.visibility = View.VISIBLE
        MainThreadRunner.runInBackground { binding.gifView.setInputSource(input) }
    }

    private fun onImageClick(v: View) {
        if (tapListener != null) {
            tapListener!!.onPageTap()
        }
    }

    private fun onGifClick(v: View) {
        if (tapListener != null) {
            tapListener!!.onPageTap()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GifImageBinding.bind(inflater.inflate(R.layout.pager_photo_item, container, false))
        this.container = binding.root
        // The cast throws if the argument is missing or is not a MediaFile.
        mMediaFile = requireArguments().getSerializable("media") as MediaFile
        if (mMediaFile.isEncrypted) {
            // loadMedia runs only inside this callback, so mMediaFile.path already holds the
            // decrypted location when the source is picked.
            EncryptedMediaHelper.getInstance()!!.decryptMedia(mMediaFile) {
                Log.d("ok", "viewEncryptMedia:$it")
                this@PhotoPageFragment.mMediaFile.path = it
                loadMedia()
            }
        } else {
            loadMedia()
        }
        val flags = requireActivity().window.decorView.systemUiVisibility
        // True only when SYSTEM_UI_FLAG_FULLSCREEN is set in the decor view's current flags.
        fullscreen = flags and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_FULLSCREEN
        return binding.root
    }

    override fun onDestroyView() {
        if (mMediaFile.isEncrypted) {
            // Passes the path stored by the decryption callback, before the view is torn down.
            EncryptedMediaHelper.getInstance()!!.clearDecryptedFile(mMediaFile, mMediaFile.path!!)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views forward taps to tapListener. The touch listeners added below return false, so
        // the touch is not consumed and these click listeners still fire.
        binding.imageView.setOnClickListener { v: View -> onImageClick(v) }
        binding.gifView.setOnClickListener { v: View -> onGifClick(v) }
        // A quick swipe down closes the viewer
        for (v in listOf(binding.imageView, binding.gifView)) v.setOnTouchListener { _, e -> handleTouchEvent(e); false }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the same source choice as loadMedia but without Redirect, because only the ".gif"
        // suffix matters here.
        val picture = if (TextUtils.isEmpty(mMediaFile.path)) mMediaFile.mediaUrl else mMediaFile.path
        // Only GIFs are rebuilt on a configuration change. A scaled image keeps its current state.
        if (picture!!.endsWith(".gif")) {
            showGif(picture)
        }
    }

    /**
     * Called with the viewer's new fullscreen state so this page's copy stays in step.
     */
    override fun onStateChanged(fullscreen: Boolean) {
        this.fullscreen = fullscreen
    }
}
