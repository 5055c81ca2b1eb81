/*
 * Binds a video player view: a TextureView inside a gesture frame, a preview image and play
 * outline, text labels, two MediaSideScroll controls for brightness and volume, and a nested
 * controller bar bound through VideoControllerBinding. bind works on a view that is already
 * inflated and checks nine child IDs in order. It returns only when all nine are found; the first
 * missing one stops it with an exception naming that ID.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.drabevik.peltatec.videodownloaderfortwitter.R;
import com.drabevik.peltatec.videodownloaderfortwitter.widget.MediaSideScroll;

public final class VideoPlayerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoControllerBinding bottom;

  @NonNull
  public final TextView slideInfo;

  @NonNull
  public final MediaSideScroll videoBrightnessController;

  @NonNull
  public final TextView videoDetails;

  /**
   * Refers to the same object as rootView; bind fills it from the root itself rather than from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout videoHolder;

  @NonNull
  public final ImageView videoPlayOutline;

  @NonNull
  public final ImageView videoPreview;

  @NonNull
  public final TextureView videoSurface;

  @NonNull
  public final GestureFrameLayout videoSurfaceFrame;

  @NonNull
  public final MediaSideScroll videoVolumeController;

  private VideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull VideoControllerBinding bottom,
      @NonNull TextView slideInfo, @NonNull MediaSideScroll videoBrightnessController,
      @NonNull TextView videoDetails, @NonNull RelativeLayout videoHolder,
      @NonNull ImageView videoPlayOutline, @NonNull ImageView videoPreview,
      @NonNull TextureView videoSurface, @NonNull GestureFrameLayout videoSurfaceFrame,
      @NonNull MediaSideScroll videoVolumeController) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.slideInfo = slideInfo;
    this.videoBrightnessController = videoBrightnessController;
    this.videoDetails = videoDetails;
    this.videoHolder = videoHolder;
    this.videoPlayOutline = videoPlayOutline;
    this.videoPreview = videoPreview;
    this.videoSurface = videoSurface;
    this.videoSurfaceFrame = videoSurfaceFrame;
    this.videoVolumeController = videoVolumeController;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom;
      // Looked up as a plain View because only its presence is checked here;
      // VideoControllerBinding.bind reads the controls inside it.
      View bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }
      VideoControllerBinding binding_bottom = VideoControllerBinding.bind(bottom);

      id = R.id.slide_info;
      TextView slideInfo = ViewBindings.findChildViewById(rootView, id);
      if (slideInfo == null) {
        break missingId;
      }

      id = R.id.video_brightness_controller;
      MediaSideScroll videoBrightnessController = ViewBindings.findChildViewById(rootView, id);
      if (videoBrightnessController == null) {
        break missingId;
      }

      id = R.id.video_details;
      TextView videoDetails = ViewBindings.findChildViewById(rootView, id);
      if (videoDetails == null) {
        break missingId;
      }

      // The root is used directly because findChildViewById searches only below rootView and would
      // not match the root itself, so this field needs no null check; for a root that is not a
      // RelativeLayout, this cast throws ClassCastException before the later lookups run.
      RelativeLayout videoHolder = (RelativeLayout) rootView;

      id = R.id.video_play_outline;
      ImageView videoPlayOutline = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayOutline == null) {
        break missingId;
      }

      id = R.id.video_preview;
      ImageView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.video_surface;
      TextureView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      id = R.id.video_surface_frame;
      GestureFrameLayout videoSurfaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceFrame == null) {
        break missingId;
      }

      id = R.id.video_volume_controller;
      MediaSideScroll videoVolumeController = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeController == null) {
        break missingId;
      }

      // rootView and videoHolder are passed as the same RelativeLayout, so getRoot() and
      // videoHolder return one view.
      return new VideoPlayerBinding((RelativeLayout) rootView, binding_bottom, slideInfo,
          videoBrightnessController, videoDetails, videoHolder, videoPlayOutline, videoPreview,
          videoSurface, videoSurfaceFrame, videoVolumeController);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null; for
    // example, if video_preview is absent, the lookups up to video_play_outline pass and the
    // message names video_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
