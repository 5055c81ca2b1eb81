/*
 * Binds the fragment_howto layout and checks for one required child card. inflate does the lookup
 * inline rather than through a separate bind: it creates the tree with no parent and throws if the
 * card is absent.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class FragmentHowtoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView downloadPostContainer;

  private FragmentHowtoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView downloadPostContainer) {
    this.rootView = rootView;
    this.downloadPostContainer = downloadPostContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowtoBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_howto, null, false);
    // Searched beneath the root only; the root itself is not matched.
    CardView downloadPostContainer = ViewBindings.findChildViewById(root, R.id.download_post_container);
    if (downloadPostContainer == null) {
      // Only one ID can fail here, so it is passed directly to name the missing view in the
      // message.
      String missingId = root.getResources().getResourceName(R.id.download_post_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new FragmentHowtoBinding((ConstraintLayout) root, downloadPostContainer);
  }
}
