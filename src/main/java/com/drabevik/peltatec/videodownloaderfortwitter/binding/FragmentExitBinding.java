/*
 * Binds the fragment_exit layout to typed fields: a LinearLayoutCompat root with two buttons,
 * their container, an ad card and a nested large-ad binding. inflate creates the view unattached
 * and calls bind. bind checks six IDs in order and throws on the first missing one, so a binding
 * is only ever created with every field set.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class FragmentExitBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Nested binding for the view with ID ad_container, built in bind once that view is found.
   */
  @NonNull
  public final NativeAdLargeBinding adContainer;

  @NonNull
  public final LinearLayoutCompat bottomMenuContainer;

  @NonNull
  public final LinearLayoutCompat buttonContainer;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatButton exit;

  @NonNull
  public final CardView nativeAdCard;

  private FragmentExitBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull NativeAdLargeBinding adContainer,
      @NonNull LinearLayoutCompat bottomMenuContainer,
      @NonNull LinearLayoutCompat buttonContainer, @NonNull AppCompatButton cancel,
      @NonNull AppCompatButton exit, @NonNull CardView nativeAdCard) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bottomMenuContainer = bottomMenuContainer;
    this.buttonContainer = buttonContainer;
    this.cancel = cancel;
    this.exit = exit;
    this.nativeAdCard = nativeAdCard;
  }

  @NonNull
  public static FragmentExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the caller decides when the view joins parent. parent may be null.
    View root = inflater.inflate(R.layout.fragment_exit, parent, false);
    return bind(root);
  }

  @NonNull
  private static FragmentExitBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its own ID.
    int id;
    missingId: {
      id = R.id.ad_container;
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // Runs after the null check on the found view and before the remaining five lookups.
      NativeAdLargeBinding binding_adContainer = NativeAdLargeBinding.bind(adContainer);
      id = R.id.bottom_menu_container;
      LinearLayoutCompat bottomMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuContainer == null) {
        break missingId;
      }
      id = R.id.button_container;
      LinearLayoutCompat buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.exit;
      AppCompatButton exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }
      id = R.id.native_ad_card;
      CardView nativeAdCard = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCard == null) {
        break missingId;
      }

      // All six lookups found views. The cast throws ClassCastException if the layout's root is
      // not a LinearLayoutCompat.
      return new FragmentExitBinding((LinearLayoutCompat) rootView, binding_adContainer,
          bottomMenuContainer, buttonContainer, cancel, exit, nativeAdCard);
    }
    // id names the lookup that broke out. For example, a layout lacking cancel reports cancel even
    // when exit is missing too, because exit is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
