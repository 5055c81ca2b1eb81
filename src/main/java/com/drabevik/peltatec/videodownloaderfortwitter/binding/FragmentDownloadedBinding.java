/*
 * Binds the fragment_downloaded layout to typed view fields; inflate creates the tree and hands it
 * to the private bind. bind looks up six child IDs in a fixed order and throws on the first one
 * missing, naming it. The view found under bottom_ad_container is wrapped in a
 * NativeAdSmallBinding. The root view is stored twice, as the private root returned by getRoot and
 * as the public rootView, and both refer to the same ConstraintLayout.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.peltatec.videodownloaderfortwitter.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentDownloadedBinding {
  /**
   * Returned by getRoot and set from the first constructor argument.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppBarLayout actionBar;

  @NonNull
  public final NativeAdSmallBinding bottomAdContainer;

  @NonNull
  public final SmartRefreshLayout mainRefresh;

  @NonNull
  public final CardView nativeAdBottomCard;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public alias of the root. bind passes the same cast object for both this field and root, so
   * either reaches the same view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The first and seventh parameters are both the root view. The trailing underscore only keeps
   * the two parameter names apart.
   */
  private FragmentDownloadedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout actionBar, @NonNull NativeAdSmallBinding bottomAdContainer,
      @NonNull SmartRefreshLayout mainRefresh, @NonNull CardView nativeAdBottomCard,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rootView_,
      @NonNull Toolbar toolbar) {
    this.root = rootView;
    this.actionBar = actionBar;
    this.bottomAdContainer = bottomAdContainer;
    this.mainRefresh = mainRefresh;
    this.nativeAdBottomCard = nativeAdBottomCard;
    this.recyclerView = recyclerView;
    this.rootView = rootView_;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Not attached. parent, which may be null, only provides layout params for the root.
    View root = inflater.inflate(R.layout.fragment_downloaded, parent, false);
    return bind(root);
  }

  @NonNull
  private static FragmentDownloadedBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its own ID.
    int id;
    missingId: {
      id = R.id.action_bar;
      AppBarLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      id = R.id.bottom_ad_container;
      View bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }
      // Wrapped only after its null check, because the nested binding needs the found view.
      NativeAdSmallBinding binding_bottomAdContainer = NativeAdSmallBinding.bind(bottomAdContainer);
      id = R.id.main_refresh;
      SmartRefreshLayout mainRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mainRefresh == null) {
        break missingId;
      }
      id = R.id.native_ad_bottom_card;
      CardView nativeAdBottomCard = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdBottomCard == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The cast is done here, before the toolbar lookup. A root that is not a ConstraintLayout
      // throws ClassCastException before the toolbar check is reached.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentDownloadedBinding((ConstraintLayout) rootView, actionBar,
          binding_bottomAdContainer, mainRefresh, nativeAdBottomCard, recyclerView, rootView_,
          toolbar);
    }
    // Uses the ID of the lookup that failed. For example, a layout without main_refresh gives a
    // message ending in :id/main_refresh, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
