/*
 * Binds an already-inflated view to typed references for a GIF texture view, its gesture frame and
 * a subsampling image view, so callers read fields instead of looking the views up again. bind
 * checks each child in turn and returns a binding only when all three are present. The first
 * absent view stops it with an exception naming that view's resource.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

import pl.droidsonroids.gif.GifTextureView;

public final class GifImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifTextureView gifView;

  @NonNull
  public final GestureFrameLayout gifViewFrame;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  private GifImageBinding(@NonNull RelativeLayout rootView, @NonNull GifTextureView gifView,
      @NonNull GestureFrameLayout gifViewFrame, @NonNull SubsamplingScaleImageView imageView) {
    this.rootView = rootView;
    this.gifView = gifView;
    this.gifViewFrame = gifViewFrame;
    this.imageView = imageView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifImageBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID that
    // failed, which the throw below reports.
    int id;
    missingId: {
      id = R.id.gif_view;
      GifTextureView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.gif_view_frame;
      GestureFrameLayout gifViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (gifViewFrame == null) {
        break missingId;
      }

      id = R.id.imageView;
      SubsamplingScaleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; a root of any other type makes this line
      // throw ClassCastException instead of the missing-view exception.
      return new GifImageBinding((RelativeLayout) rootView, gifView, gifViewFrame, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
