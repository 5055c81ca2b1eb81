/*
 * Inflates the fragment_post layout and gathers its bottom native-ad block, the card around it and
 * the XRecyclerView into one object. The ad block is wrapped by NativeAdSmallBinding, so its inner
 * views are reached through adContainer. inflate looks up the required views in a fixed order and
 * throws on the first that is absent, so a returned binding holds all three.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class PostFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NativeAdSmallBinding adContainer;

  @NonNull
  public final CardView nativeAdCard;

  @NonNull
  public final XRecyclerView recyclerView;

  private PostFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull NativeAdSmallBinding adContainer, @NonNull CardView nativeAdCard,
      @NonNull XRecyclerView recyclerView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.nativeAdCard = nativeAdCard;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing parent with attachToRoot false lets the root take its layout parameters from parent
    // while leaving it detached, so attaching getRoot() stays with the caller.
    View rootView = inflater.inflate(R.layout.fragment_post, parent, false);
    int id;
    missingId: {
      id = R.id.bottom_ad_container;
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // Only the presence of the container is checked here; reading its inner views is left to
      // NativeAdSmallBinding.bind.
      NativeAdSmallBinding binding_adContainer = NativeAdSmallBinding.bind(adContainer);

      id = R.id.native_ad_bottom_card;
      CardView nativeAdCard = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCard == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      XRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PostFragmentBinding((ConstraintLayout) rootView, binding_adContainer, nativeAdCard,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
