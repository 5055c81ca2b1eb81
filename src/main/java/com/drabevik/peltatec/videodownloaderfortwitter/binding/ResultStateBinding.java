/*
 * Wraps a result-state view: an icon and message, an empty-state container, a retry button in its
 * wrapper, and a card hosting a large native ad whose inner views come from NativeAdLargeBinding.
 * bind works on a view the caller has already inflated. It walks the seven required IDs in order
 * and returns only when every one is found.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class ResultStateBinding {
  /**
   * Held as a plain View with no cast, so bind accepts a root of any layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final NativeAdLargeBinding adContainer;

  @NonNull
  public final LinearLayoutCompat emptyContainer;

  @NonNull
  public final CardView nativeAdCard;

  @NonNull
  public final AppCompatImageView resultIcon;

  @NonNull
  public final AppCompatTextView resultInfo;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final LinearLayoutCompat retryWrapper;

  private ResultStateBinding(@NonNull View rootView, @NonNull NativeAdLargeBinding adContainer,
      @NonNull LinearLayoutCompat emptyContainer, @NonNull CardView nativeAdCard,
      @NonNull AppCompatImageView resultIcon, @NonNull AppCompatTextView resultInfo,
      @NonNull MaterialButton retryButton, @NonNull LinearLayoutCompat retryWrapper) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.emptyContainer = emptyContainer;
    this.nativeAdCard = nativeAdCard;
    this.resultIcon = resultIcon;
    this.resultInfo = resultInfo;
    this.retryButton = retryButton;
    this.retryWrapper = retryWrapper;
  }

  @NonNull
  public static ResultStateBinding bind(@NonNull View rootView) {
    // If a lookup fails, the break leaves id set to that view's ID, so the exception names the
    // first missing view in the order ad_container, empty_container, native_ad_card, result_icon,
    // result_info, retry_button, retry_wrapper.
    int id;
    missingId: {
      id = R.id.ad_container;
      View adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      // The nested binding is created before the remaining checks, so it is discarded if a later
      // view turns out to be missing.
      NativeAdLargeBinding binding_adContainer = NativeAdLargeBinding.bind(adContainer);

      id = R.id.empty_container;
      LinearLayoutCompat emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_card;
      CardView nativeAdCard = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCard == null) {
        break missingId;
      }

      id = R.id.result_icon;
      AppCompatImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.result_info;
      AppCompatTextView resultInfo = ViewBindings.findChildViewById(rootView, id);
      if (resultInfo == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_wrapper;
      LinearLayoutCompat retryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (retryWrapper == null) {
        break missingId;
      }

      return new ResultStateBinding(rootView, binding_adContainer, emptyContainer, nativeAdCard,
          resultIcon, resultInfo, retryButton, retryWrapper);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
