/*
 * Plays one media file on a pager page. onCreateView reads the "media" argument, and for encrypted
 * files it first waits for the decrypted path. preparePlayer then builds a MediaPlayer from the
 * local path or, if there is none, from the redirected media URL. The TextureView surface and the
 * player can appear in either order, so each attaches to the other when it arrives.
 * progressUpdater runs on the main looper every 500 ms while playing, and onDestroyView stops it,
 * releases the player and hands back the decrypted file.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.drabevik.peltatec.videodownloaderfortwitter.binding.VideoPlayerBinding
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.EncryptedMediaHelper
import com.peltatec.commons.utils.formatDuration
import java.io.IOException

/**
 * One pager page for a video (layout video_player): a MediaPlayer drawing on the TextureView,
 * play/pause and the seek bar of the controller, brightness and volume strips at the sides.
 * Encrypted media is played from a decrypted copy, cleared when the page goes.
 */
class VideoPageFragment : SwipeDismissFragment(), TextureView.SurfaceTextureListener {
    private var _binding: VideoPlayerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    private lateinit var mMediaFile: MediaFile
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressUpdater = object : Runnable {
        override fun run() {
            val p = player ?: return
            binding.bottom.seekBar.progress = p.currentPosition
            binding.bottom.currTime.text = formatDuration(p.currentPosition / 1000)
            // Reposts itself only while playing, so a pause or completion ends the loop on its
            // next run. togglePlayPause posts it again on start.
            if (p.isPlaying) handler.postDelayed(this, 500)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VideoPlayerBinding.bind(inflater.inflate(R.layout.video_player, container, false))
        mMediaFile = requireArguments().getSerializable("media") as MediaFile
        Glide.with(this).load(mMediaFile.mediaThumbnail?.let { Redirect.url(it) }).into(binding.videoPreview)
        if (mMediaFile.isEncrypted) {
            // The callback may arrive after the view is gone. preparePlayer's listeners write to
            // binding, so the _binding check keeps them from running on a destroyed view. The new
            // path is also what onDestroyView later clears.
            EncryptedMediaHelper.getInstance()!!.decryptMedia(mMediaFile) {
                mMediaFile.path = it
                if (_binding != null) preparePlayer()
            }
        } else {
            preparePlayer()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.videoSurface.surfaceTextureListener = this
        // A page shows one file, so the previous and next buttons are hidden.
        binding.bottom.prevFile.visibility = View.GONE
        binding.bottom.nextFile.visibility = View.GONE
        binding.bottom.togglePlayPause.setOnClickListener { togglePlayPause() }
        binding.videoPlayOutline.setOnClickListener { togglePlayPause() }
        binding.bottom.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // A tap toggles fullscreen in the activity, a quick swipe down closes it
        val onTap = View.OnClickListener { getTapListener()?.onPageTap() }
        // Returns false so the touch is not consumed: handleTouchEvent sees every event and the
        // click listener still fires for taps.
        val onTouch = View.OnTouchListener { _, event: MotionEvent -> handleTouchEvent(event); false }
        for (v in listOf(binding.videoHolder, binding.videoBrightnessController, binding.videoVolumeController)) {
            v.setOnClickListener(onTap)
            v.setOnTouchListener(onTouch)
        }
        binding.videoBrightnessController.initialize(requireActivity(), binding.slideInfo, true)
        binding.videoVolumeController.initialize(requireActivity(), binding.slideInfo, false)
    }

    private fun preparePlayer() {
        // A non-empty local path wins; otherwise the media URL goes through Redirect.url. For
        // example, a null path with mediaUrl set gives the redirected URL. If both are empty,
        // player stays null and the play controls do nothing.
        val source = if (TextUtils.isEmpty(mMediaFile.path)) mMediaFile.mediaUrl?.let { Redirect.url(it) } else mMediaFile.path
        if (TextUtils.isEmpty(source)) return
        player = MediaPlayer().apply {
            try {
                setDataSource(source)
            } catch (e: IOException) {
                e.printStackTrace()
                // This return leaves preparePlayer before the assignment, so player keeps its
                // earlier value.
                return
            }
            // If the surface came first it is attached here; otherwise onSurfaceTextureAvailable
            // attaches it later.
            surface?.let { setSurface(it) }
            setOnPreparedListener {
                // Seek bar units are milliseconds, matching currentPosition and seekTo.
                // formatDuration gets whole seconds, for example 95500 ms gives 95.
                binding.bottom.seekBar.max = it.duration
                binding.bottom.duration.text = formatDuration(it.duration / 1000)
                binding.bottom.currTime.text = formatDuration(0)
            }
            // Only the icons change here; progressUpdater stops itself because isPlaying is now
            // false.
            setOnCompletionListener { showPlaying(false) }
            prepareAsync()
        }
    }

    fun togglePlayPause() {
        // Does nothing until a player exists, for example while an encrypted file is still being
        // decrypted.
        val p = player ?: return
        if (p.isPlaying) {
            p.pause()
            showPlaying(false)
        } else {
            p.start()
            showPlaying(true)
            // Starts the progress loop, which stops itself when playback stops.
            handler.post(progressUpdater)
        }
    }

    /**
     * Updates the bar and time at once rather than waiting for the next tick. The seek bar calls
     * this only for user drags.
     */
    fun seekTo(millis: Int) {
        val p = player ?: return
        p.seekTo(millis)
        binding.bottom.seekBar.progress = millis
        binding.bottom.currTime.text = formatDuration(millis / 1000)
    }

    private fun showPlaying(playing: Boolean) {
        // The preview is hidden when playback starts and left as it is on pause, so this method
        // never shows it again.
        binding.videoPreview.visibility = if (playing) View.GONE else binding.videoPreview.visibility
        binding.videoPlayOutline.visibility = if (playing) View.GONE else View.VISIBLE
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        // If the player does not exist yet, ?. skips the call, and preparePlayer attaches the
        // surface later.
        player?.setSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself, since the player
        // and Surface no longer use it.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    override fun onPause() {
        super.onPause()
        // Leaving the page pauses playback and shows the play outline again.
        if (player?.isPlaying == true) {
            player?.pause()
            showPlaying(false)
        }
    }

    override fun onDestroyView() {
        // Removed first so no queued tick runs against the released player or the cleared binding.
        handler.removeCallbacks(progressUpdater)
        player?.release()
        player = null
        // For encrypted media, path holds the decrypted copy written by the decrypt callback, so
        // that copy is what gets cleared.
        if (mMediaFile.isEncrypted && mMediaFile.path != null) {
            EncryptedMediaHelper.getInstance()!!.clearDecryptedFile(mMediaFile, mMediaFile.path!!)
        }
        // After this, binding throws, so only null-checked calls such as onStateChanged may touch
        // the views.
        _binding = null
        super.onDestroyView()
    }

    // Fullscreen hides the controller
    override fun onStateChanged(fullscreen: Boolean) {
        _binding?.bottom?.controlsContainer?.visibility = if (fullscreen) View.GONE else View.VISIBLE
    }
}
