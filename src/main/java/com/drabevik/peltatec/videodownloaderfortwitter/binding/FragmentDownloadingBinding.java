/*
 * Binds the fragment_downloading layout to three typed child views plus its ConstraintLayout root.
 * inflate creates the tree with no parent and passes it to bind. bind checks each required ID in
 * order and throws NullPointerException naming the first one that is absent.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class FragmentDownloadingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final AppCompatTextView total;

  private FragmentDownloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull CardView topCard,
      @NonNull AppCompatTextView total) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.topCard = topCard;
    this.total = total;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from its XML attributes. The container
    // the caller later adds it to must supply them.
    View root = inflater.inflate(R.layout.fragment_downloading, null, false);
    return bind(root);
  }

  @NonNull
  private static FragmentDownloadingBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its own ID.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.top_card;
      CardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }
      id = R.id.total;
      AppCompatTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmentDownloadingBinding((ConstraintLayout) rootView, recyclerView, topCard,
          total);
    }
    // If both top_card and total are missing, id is R.id.top_card here, so only that name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
